/*
 * Extends the shared result with one nested weather record: a city name, weather text, two
 * temperature strings and an icon file name. The nested class is static and Serializable in its
 * own right. This lets it be created without an outer instance and serialized as part of the whole
 * response.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

/**
 * 天气预报，城市当天的天气
 */
public class QueryWeatherRespVO extends ResultRespVO {
	private static final long serialVersionUID = 9078537375713880624L;

	/**
	 * Stays null when no weather record was set, so reading its fields needs a null check first.
	 */
	WeatherinfoVO weatherinfo;

	public WeatherinfoVO getWeatherinfo() {
		return weatherinfo;
	}
	public void setWeatherinfo(WeatherinfoVO weatherinfo) {
		this.weatherinfo = weatherinfo;
	}

	public static class WeatherinfoVO implements Serializable {
		private static final long serialVersionUID = 386720641067680872L;

		//	city	string	城市名称
		String city;
		//	weather	string	天气，如"多云"
		String weather;
		//	temp1	string	最高温度，如"31℃"
		String temp1;
		//	temp2	string	最低温度，如"24℃"
		String temp2;
		//	img1	string	天气图标文件名，如"d1.gif"
		String img1;

		public String getCity() {
			return city;
		}
		public void setCity(String city) {
			this.city = city;
		}
		public String getWeather() {
			return weather;
		}
		public void setWeather(String weather) {
			this.weather = weather;
		}
		public String getTemp1() {
			return temp1;
		}
		public void setTemp1(String temp1) {
			this.temp1 = temp1;
		}
		public String getTemp2() {
			return temp2;
		}
		public void setTemp2(String temp2) {
			this.temp2 = temp2;
		}
		public String getImg1() {
			return img1;
		}
		public void setImg1(String img1) {
			this.img1 = img1;
		}
	}
}

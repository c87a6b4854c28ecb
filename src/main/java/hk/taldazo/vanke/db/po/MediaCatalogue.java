/*
 * Holds the summary of one media folder and sorts newest first: lastUpdateTime is compared in
 * whole 3600-unit buckets, and within a bucket the folder with more files comes first.
 */
package hk.taldazo.vanke.db.po;

public class MediaCatalogue implements Comparable<MediaCatalogue>{
	public int id=0;
	public int fileType=0;
	public String catalogueName="";
	public String cataloguePath="";
	public long lastUpdateTime;
	public String coverPath="";
	public int mediaFileCount=0;
	
	@Override
	public int compareTo(MediaCatalogue o) {
		int compar = (int)(o.lastUpdateTime/3600-lastUpdateTime/3600);
		if(0==compar){
			compar = o.mediaFileCount - mediaFileCount;
		}
		return compar;
	}
}

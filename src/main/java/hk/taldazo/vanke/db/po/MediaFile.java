/*
 * Holds one media file's type, path and lastUpdateTime, and sorts newest first by lastUpdateTime
 * divided by 3600. For example, times 7200 and 3700 fall in buckets 2 and 1, so the 7200 file
 * comes first; times 3600 and 7199 share bucket 1 and compare equal.
 */
package hk.taldazo.vanke.db.po;

public class MediaFile implements Comparable<MediaFile>{
	public int fileType=0;
	public String path;
	public long lastUpdateTime;
	public MediaFile() {
		
	}
	public MediaFile(int fileType, String path, long lastUpdateTime) {
		super();
		this.fileType = fileType;
		this.path = path;
		this.lastUpdateTime = lastUpdateTime;
	}
	public MediaFile(String path, long lastUpdateTime) {
		super();
		this.path = path;
		this.lastUpdateTime = lastUpdateTime;
	}
	@Override
	public int compareTo(MediaFile o) {
		return (int) (o.lastUpdateTime/3600-lastUpdateTime/3600);
	}
	@Override
	public String toString() {
		return "MediaFile [fileType=" + fileType + ", path=" + path
				+ ", lastUpdateTime=" + lastUpdateTime + "]";
	}
	
}

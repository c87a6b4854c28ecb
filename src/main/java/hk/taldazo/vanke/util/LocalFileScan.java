/*
 * Finds folders that hold images on external storage and lists the images in a single folder.
 * getImgCatalogue walks the tree above the SD card path through the recursive scanImgCatalogue.
 * That walk builds one MediaCatalogue per folder that directly holds images and reports each one
 * to a listener as it is found. The list is kept in a static field, so later calls return it
 * without rescanning, while scanMediaFile lists only the images directly inside one folder.
 */
package hk.taldazo.vanke.util;

import hk.taldazo.vanke.db.po.MediaCatalogue;
import hk.taldazo.vanke.db.po.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LocalFileScan {
	static LinkedList<MediaCatalogue> imgCatalogueList = null;

	//获取相册目录列表,从sd卡路径的上级目录开始扫描
	public static List<MediaCatalogue> getImgCatalogue(
			CatalogueScanListener scanListener) {
		
		File rootFile = new File(FileUtils.getSDPath()).getParentFile();
		// Only the first call with a usable root scans; until then the method returns null.
		if (rootFile != null && imgCatalogueList == null) {
			imgCatalogueList = new LinkedList<MediaCatalogue>();
			scanImgCatalogue(rootFile,0, scanListener);
		}
		
		return imgCatalogueList;
	}
	
	public static void scanImgCatalogue(File file,int TIER_NO,
			CatalogueScanListener scanListener) {
		boolean has_many_files = false;
		int rubbish = 0;

		if (file == null)
			return;
		File[] all_file = file.listFiles();
		// The root is tier 0, and folders at tier 5 or deeper are not listed.
		if (all_file == null || all_file.length <= 0 || TIER_NO >= 5)
			return;
		// A folder with over 100 entries is probed: if 11 named, non-hidden files pass without an
		// image, the 12th stops the loop, skipping any subfolders after it too. The first image
		// found clears this cutoff.
		if (all_file.length > 100) {
			has_many_files = true;
		}
		MediaCatalogue imgCatalogue = null;
		for (File tempf : all_file) {
			String finaName = tempf.getName().trim();
			
			if (finaName.equals("") || finaName.indexOf(".") == 0) {
				// 跳过空名称和隐藏文件
			}else if (tempf.isDirectory()) {
				// Subfolders recurse inside the loop, so their catalogues are added and reported
				// before this folder's own.
				scanImgCatalogue(tempf, TIER_NO + 1, scanListener);
			}else{
				if (rubbish > 10 && has_many_files) {
					break;
				}
				try {
					String bookName = tempf.getName();
					if (bookName.trim().equals("")) {
						continue;
					}else {
						if (has_many_files) {
							rubbish++;
						}
					}
					
					if (FileUtils.isImg(tempf)) {
						if (has_many_files) {
							has_many_files = false;
						}
						if (imgCatalogue == null) {
							// The first image seeds the record; each later one raises the count,
							// and the cover becomes the most recently modified image.
							imgCatalogue = new MediaCatalogue();
							imgCatalogue.catalogueName = file.getName();
							imgCatalogue.cataloguePath = file.getPath();
							imgCatalogue.mediaFileCount = 1;
							imgCatalogue.fileType = 0;
							imgCatalogue.coverPath = tempf.getPath();
							imgCatalogue.lastUpdateTime = tempf.lastModified();
						} else {
							imgCatalogue.mediaFileCount += 1;
							long mediaFileLastUpdateTime = tempf.lastModified();
							if (mediaFileLastUpdateTime > imgCatalogue.lastUpdateTime) {
								imgCatalogue.coverPath = tempf.getPath();
								imgCatalogue.lastUpdateTime = mediaFileLastUpdateTime;
							}
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}

		// A folder with no direct images adds nothing, even if its subfolders did.
		if (imgCatalogue != null) {
			imgCatalogueList.add(imgCatalogue);
			
			if (scanListener != null) {
				scanListener.onVenueResult(imgCatalogue);
			}
		}
	}

	/**
	 * Not recursive: subfolders and hidden or blank-named entries are skipped. With a null
	 * listener the call throws after the image has already been added, and the catch prints the
	 * error and goes on, so the returned list is still complete.
	 */
	public static List<MediaFile> scanMediaFile(File file, FileScanListener fileScanListener) {
		List<MediaFile> fileList = new ArrayList<MediaFile>();
		if (file != null) {
			File[] all_file = file.listFiles();
			if (all_file != null && all_file.length > 0) {
				for (File tempf : all_file) {
					String finaName = tempf.getName().trim();
					if (finaName.equals("") || finaName.indexOf(".") == 0 || tempf.isDirectory()) {
						continue;
					}else{
						try {
							String bookName = tempf.getName();
							if (bookName.trim().equals("")) {
								continue;
							} else {
								if (FileUtils.isImg(tempf)) {
									MediaFile mediaFile = new MediaFile(tempf.getPath(), tempf.lastModified());
									fileList.add(mediaFile);
									fileScanListener.onVenueResult(mediaFile);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		return fileList;
	}
	
	/**
	 * 相册扫描监听
	 */
	public interface CatalogueScanListener {
		public void onVenueResult(MediaCatalogue imgCatalogue);
	}
	
	public interface FileScanListener {
		public void onVenueResult(MediaFile mediaFile);
	}
}

package com.solrolio.caixiangji.domain;

/**
 * 视频实体类
 * filePath：视频文件的路径
 * title：视频文件的标题
 * size：视频文件的大小
 * duration：视频的时间长度
 */
public class VideoEntity {
	
	/**
	 * Plain public fields with no checks; callers fill and read them directly.
	 */
	public String filePath;
	public String title;
	public int size;
	public int duration;
	public int ID;

}

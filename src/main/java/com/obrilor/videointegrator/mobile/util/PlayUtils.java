package com.obrilor.videointegrator.mobile.util;

/**
 * 播放相关数据
 *
 */
public class PlayUtils {

	/**
	 * 跳转到播放器时需要的参数信息
	 */
	public static final String PLAYER_MEDIA_IFNO = "play_media_info";// 跳转到播放器时需要的参数信息
}

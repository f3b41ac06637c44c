/*
 * Pairs a user's position in the download array with its PNG bytes; failures arrive as index -1
 * with null bytes.
 */
package com.vellafen.nwsociallib.Utils;

public class ImageDownloaderProgress {
	
	private int index;
	private byte[] imageContent;
	
	public ImageDownloaderProgress(int index, byte[] imageContent) {
		this.index=index;
		this.imageContent = imageContent;
	}
	public int getIndex() {
		return index;
	}
	
	public byte[] getImageContent() {
		return imageContent;
	}
}

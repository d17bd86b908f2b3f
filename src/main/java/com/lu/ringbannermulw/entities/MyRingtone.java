/*
 * Ringtone record filled from the server or from a stored name. categoryId, featured and popular
 * have only setters here. The playing flag is what both adapters read to choose between the play
 * and pause icons.
 */
package com.lu.ringbannermulw.entities;

/**
 * 网络铃声。playing 表示正在播放，由播放服务和列表共同维护。
 */
public class MyRingtone {
	private int id;
	private String name;
	private String categoryId;
	private String category;
	private String url;
	private String artist;
	private boolean featured;
	private boolean popular;
	/**
	 * Read by getView to choose the pause or play icon, and by clicks to choose between pause and
	 * play.
	 */
	private boolean playing;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setFeatured(boolean featured) {
		this.featured = featured;
	}

	public void setPopular(boolean popular) {
		this.popular = popular;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}
}

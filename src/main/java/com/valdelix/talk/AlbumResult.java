package com.valdelix.talk;

/**
 * One album of the analysis library. Analysis.queryAlbum fills the public fields directly; the
 * song arrays run in parallel.
 */
public class AlbumResult {
	public String author;
	public String name;
	public String info;
	/**
	 * Album cover. Analysis sets no value here, so both stay null unless a caller sets them.
	 */
	public String smallPicUrl;
	public String bigPicUrl;
	public String[] songId;
	public String[] songName;
	public String[] songAuthor;
	public String[] songPicUrl;

	public String getAuthor() {
		return author;
	}

	public String getName() {
		return name;
	}

	public String getSmallPicUrl() {
		return smallPicUrl;
	}

	public String getBigPicUrl() {
		return bigPicUrl;
	}

	public String[] getSongId() {
		return songId;
	}
}

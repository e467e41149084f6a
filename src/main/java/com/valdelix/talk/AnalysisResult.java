package com.valdelix.talk;

/**
 * One answer of the analysis library. Analysis fills the public fields directly.
 */
public class AnalysisResult {
	/** 0 chat, 1 song, 2 to 5 other fields of the answer */
	public int field;
	/** -1 when the field has no known intention */
	public int intention;
	public String intentionParam1;
	public String intentionParam2;
	public String url1;
	/**
	 * The song link. It starts empty rather than null: playSong treats "" as "no playable song".
	 */
	public String url2 = "";
	public String askValue;
	public String talkValue;
	public String songName;
	public String songAuthor;
	public String songSmallPicUrl;
	public String songBigPicUrl;
	public String songId;
	public String albumId;
	public int songTimeLen;

	public int getField() {
		return field;
	}

	public int getIntention() {
		return intention;
	}

	public String getIntentionParam1() {
		return intentionParam1;
	}

	public String getIntentionParam2() {
		return intentionParam2;
	}

	public String getAskValue() {
		return askValue;
	}

	public String getTalkValue() {
		return talkValue;
	}

	/**
	 * The song link, kept in url2.
	 */
	public String getSongUrl() {
		return url2;
	}

	public String getSongName() {
		return songName;
	}

	public String getSongAuthor() {
		return songAuthor;
	}

	public String getSongSmallPicUrl() {
		return songSmallPicUrl;
	}

	public String getSongBigPicUrl() {
		return songBigPicUrl;
	}

	public String getSongId() {
		return songId;
	}

	public String getAlbumId() {
		return albumId;
	}

	public int getSongTimeLen() {
		return songTimeLen;
	}
}

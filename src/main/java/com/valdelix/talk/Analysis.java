/*
 * Wraps a native recognition and media library. It covers login, text or streamed speech
 * recognition, album listings, song link lookup and text to speech, and turns the library's raw
 * byte buffers and response text into AnalysisResult and AlbumResult objects. init() must run
 * first, because it allocates the eleven output buffers. startLogin and checkRecognitionFinished
 * hand those buffers to native code, and ask and stopStream read them back after each recognition.
 * Every blocking call polls a native status function every 200 ms until it reports an end. Song
 * ids that begin with "0" send queryAlbum and playSong to a second native source, and currSongId,
 * taken from the last recognized song, decides which track album sampling keeps.
 */
package com.valdelix.talk;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class Analysis {
	
	/**
	 * Output buffers shared with native code. startLogin and checkRecognitionFinished receive all
	 * of them and the recognizer writes into them. Each field is read back either as a
	 * zero-terminated single-byte string or as UTF-8 data behind a small length header, depending
	 * on the field.
	 */
	private byte[] url1Buff;
	private byte[] url2Buff;
	private byte[] askBuff;
	private byte[] talkBuff;
	private byte[] songNameBuff;
	private byte[] songAuthorBuff;
	private byte[] songSmallPicUrlBuff;
	private byte[] songBigPicUrlBuff;
	private byte[] songIdBuff;
	private byte[] songTimeLenBuff;
	private byte[] abumIdBuff;
	
	/**
	 * Counts finished getSongInfo calls. The array form of playSong resets it to zero and waits
	 * until it reaches the number of requested ids.
	 */
	private int getSongCnt;
	/**
	 * Song id of the latest chat-path recognition result, or null after a result without a song.
	 * When queryAlbum samples a long list, it keeps the first track whose id matches this.
	 */
	private String currSongId;
	
	static {
		// Loads the native library when the class is initialized. Every native method declared at
		// the end of the class depends on it.
		System.loadLibrary("analysis");
	}
	
	/**
	 * Must run before login, ask or stopStream, since those pass these arrays to native code. The
	 * sizes bound what the native side may write, for example 20480 bytes for url1Buff and 20
	 * bytes for each id. The call also resets currSongId to the empty string.
	 */
	public void init() {
		url1Buff = new byte[10240*2];
		url2Buff = new byte[512];
		askBuff = new byte[1024];
		talkBuff = new byte[1024];
		songNameBuff = new byte[100];
		songAuthorBuff = new byte[100];
		songSmallPicUrlBuff = new byte[300];
		songBigPicUrlBuff = new byte[300];
		songIdBuff = new byte[20];
		songTimeLenBuff = new byte[20];
		abumIdBuff = new byte[20];
		currSongId = "";
	}
	
	/**
	 * Starts a native login and blocks until it ends. checkLoginFinished returns 0 while pending,
	 * 1 on success and any other value on failure. The buffers passed here are the same arrays
	 * that checkRecognitionFinished fills later.
	 */
	public boolean login(String str) {
		
		startLogin(str, url1Buff, url2Buff, askBuff, talkBuff, songNameBuff, songAuthorBuff, songSmallPicUrlBuff, songBigPicUrlBuff, songIdBuff, songTimeLenBuff, abumIdBuff);
		
		while(true) {
			int ret1 = checkLoginFinished();
			if(ret1 != 0) {
				if(ret1 == 1)
					return true;
				else
					return false;
			}
			// Exceptions from the sleep are swallowed, so an interrupt does not end the wait; only
			// a nonzero status does.
			try {
				Thread.sleep(200);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Sends text to the recognizer and blocks until it answers. beforeRecognition is called first,
	 * then the text goes out as UTF-8 bytes. The method returns null if encoding fails or if the
	 * final status is anything but 1.
	 */
	public AnalysisResult ask(String text) {
		
		beforeRecognition();
		try {
			startRecognition(text.getBytes("utf-8"));
		} catch (Exception e) {
			Log.i("lwj", e.toString());
			return null;
		}
		
		while(true) {
			// Status 0 means still pending. On 1 the native side has written the buffers, and
			// getAttentionType decides which of them hold meaningful data.
			int ret = checkRecognitionFinished(url1Buff, url2Buff, askBuff, talkBuff, songNameBuff, songAuthorBuff, songSmallPicUrlBuff, songBigPicUrlBuff, songIdBuff, songTimeLenBuff, abumIdBuff);
			if(ret != 0) {
				if(ret == 1) {
					AnalysisResult result = new AnalysisResult();
					int attentionType = getAttentionType();
					Log.i("lwj", "attentionType = " + attentionType);
					// The attention type selects the result shape: 0 is playback commands, 1 and 3
					// are reminders carrying a time, 2 is field 3 with intention 1, 4 is free
					// text, and 5 and 6 are device control. Any other value skips the switch and
					// takes the chat path below it.
					switch(attentionType) {
					case 0:
						// playback control
						result.field = 2;
						// url1Buff holds a zero-terminated command word, and each byte becomes one
						// char. The word maps to intention 0 through 6 in the order prev, next,
						// play, pause, stop, VOLUME_UP, VOLUME_DOWN. Any other word, or an empty
						// buffer, gives -1.
						if(url1Buff[0] != 0) {
							String cmd = "";
							for(int i = 0;url1Buff[i]!=0;i++) {
								cmd += (char)url1Buff[i];
							}
							if (cmd.equals("prev")) {
								result.intention = 0;
							} else if (cmd.equals("next")) {
								result.intention = 1;
							} else if (cmd.equals("play")) {
								result.intention = 2;
							} else if (cmd.equals("pause")) {
								result.intention = 3;
							} else if (cmd.equals("stop")) {
								result.intention = 4;
							} else if (cmd.equals("VOLUME_UP")) {
								result.intention = 5;
							} else if (cmd.equals("VOLUME_DOWN")) {
								result.intention = 6;
							} else {
								result.intention = -1;
							}
						} else {
							result.intention = -1;
						}
						Log.i("lwj", "field = " + result.field
								+ ", intention = " + result.intention);
						return result;
					case 1:
						// reminder set
						result.field = 3;
						result.intention = 0;
						try {
							// The first two bytes carry the payload length in base 100, high part
							// first. For example, bytes 3 and 45 mean 345 bytes of UTF-8 starting
							// at offset 2.
							int len = url2Buff[0] * 100;
							len += url2Buff[1];
							String str = new String(url2Buff, 2, len, "utf-8");
							// Each marker here is three characters long, so adding 3 lands on its
							// value. The event text runs to the next backslash, and the time text
							// runs from the second marker to the end of the string.
							int pos1 = str.indexOf("事件：");
							pos1 += 3;
							int pos2 = str.indexOf("\\", pos1);
							result.intentionParam1 = str.substring(pos1, pos2);
							pos1 = str.indexOf("时间：");
							pos1 += 3;
							result.intentionParam2 = str.substring(pos1);
							// The date and time words are rewritten as separators. Y年M月D日H点m分
							// therefore becomes Y-M-D H:m: before the seconds check below.
							result.intentionParam2 = result.intentionParam2.replaceAll("年", "-");
							result.intentionParam2 = result.intentionParam2.replaceAll("月", "-");
							result.intentionParam2 = result.intentionParam2.replaceAll("日", " ");
							result.intentionParam2 = result.intentionParam2.replaceAll("点", ":");
							result.intentionParam2 = result.intentionParam2.replaceAll("分", ":");
							// If the seconds word is present, the text is cut just before it, so
							// H点m分s秒 ends as H:m:s. Without it, a 0 is appended to the trailing
							// colon, giving H:m:0.
							pos1 = result.intentionParam2.indexOf("秒");
							if (pos1 >= 0) {
								result.intentionParam2 = result.intentionParam2.substring(0, pos1);
							} else {
								result.intentionParam2 = result.intentionParam2 + "0";
							}
							Log.i("lwj", "field = " + result.field
									+ ", intention = " + result.intention
									+ ", param1 = " + result.intentionParam1
									+ ", param2 = " + result.intentionParam2);
						} catch (Exception e) {
							// Any exception from decoding or substring keeps field 3 but marks the
							// intention as -1.
							result.intention = -1;
							Log.i("lwj", e.toString());
						}
						return result;
					case 2:
					case 3:
						result.field = 3;
						// Type 3 carries quoted key-value text with a content value and a time2
						// value. Type 2 reports only intention 1, with no parameters.
						if (attentionType == 3) {
							// time given as an offset from now
							result.intention = 0;
							try {
								int len = url2Buff[0] * 100;
								len += url2Buff[1];
								String str = new String(url2Buff, 2, len, "utf-8");
								// The content key with its quotes, colon and opening quote is six
								// characters long, so adding 6 lands on the first character of the
								// value, which ends at the next quote.
								int pos1 = str.indexOf("\"内容\":\"");
								int pos2;
								pos1 += 6;
								pos2 = str.indexOf("\"", pos1);
								result.intentionParam1 = str.substring(pos1, pos2);
								pos1 = str.indexOf("\"time2\":\"");
								pos1 += 9;
								pos2 = str.indexOf("\"", pos1);
								// pos1 is reused to hold time2 parsed as milliseconds and added to
								// the current clock. For example, 120000 gives a timestamp two
								// minutes from now, formatted as yyyy-MM-dd HH:mm:ss.
								pos1 = Integer.parseInt(str.substring(pos1, pos2));
								Date date = new Date(System.currentTimeMillis() + pos1);
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								result.intentionParam2 = format.format(date);
								Log.i("lwj", "field = " + result.field
										+ ", intention = " + result.intention
										+ ", param1 = " + result.intentionParam1
										+ ", param2 = " + result.intentionParam2);
							} catch (Exception e) {
								// A missing time2 value or a non-numeric offset throws on the way
								// here and yields intention -1.
								result.intention = -1;
								Log.i("lwj", e.toString());
							}
						} else {
							result.intention = 1;
							Log.i("lwj", "field = " + result.field
									+ ", intention = " + result.intention);
						}
						return result;
					case 4:
						result.field = 4;
						// len is declared at switch scope, so case 5 below reuses it by assigning
						// a fresh value. Here the whole length-prefixed UTF-8 payload becomes
						// intentionParam1, and intention is not set; a decoding error leaves the
						// parameter unset.
						int len = url2Buff[0] * 100;
						len += url2Buff[1];
						try {
							result.intentionParam1 = new String(url2Buff, 2, len, "utf-8");
						} catch (Exception e) {
						}
						return result;
					case 5:
						// device control
						result.field = 5;
						result.intention = 0;
						// Device control uses a four-byte header. Bytes 0 and 1 give the first
						// string's length and bytes 2 and 3 the second's, both in base 100, and
						// the two UTF-8 strings sit back to back from offset 4. For a header of 0,
						// 5, 0, 3, the first string is bytes 4 to 8 and the second is bytes 9 to
						// 11.
						len = url2Buff[0] * 100;
						len += url2Buff[1];
						if (len > 0) {
							try {
								result.intentionParam1 = new String(url2Buff, 4, len, "utf-8");
							} catch (Exception e) {
							}
							Log.i("lwj", "intentionParam1 = " + result.intentionParam1);
						}
						int len2 = url2Buff[2] * 100;
						len2 += url2Buff[3];
						if (len2 > 0) {
							try {
								result.intentionParam2 = new String(url2Buff, 4 + len, len2, "utf-8");
							} catch (Exception e) {
							}
							Log.i("lwj", "intentionParam2 = " + result.intentionParam2);
						}
						return result;
					// Type 6 reports device control with intention 1 and no parameters.
					case 6:
						result.field = 5;
						result.intention = 1;
						return result;
					}
					
					// chat or other knowledge question
					if(url1Buff[0] != 0) {
						String url1 = "";
						for(int i = 0;url1Buff[i]!=0;i++) {
							url1 += (char)url1Buff[i];
						}
						result.url1 = url1;
					} else {
						result.url1 = null;
					}
					
					if(url2Buff[0] != 0) {
						String url2 = "";
						for(int i = 0;url2Buff[i]!=0;i++) {
							url2 += (char)url2Buff[i];
						}
						result.url2 = url2;
					} else {
						result.url2 = null;
					}
					if (result.url2 != null) {
						result.field = 1;
					} else {
						result.field = 0;
					}
					result.intention = -1;
					
					Log.i("lwj", "field = " + result.field
							+ ", intention = " + result.intention);
					
					// talkBuff uses the same two-byte base-100 length header. Two zero header
					// bytes mean there is no reply text, and a decoding failure also yields null.
					if(talkBuff[0] != 0 || talkBuff[1] != 0) {
						int len = 0;
						len = talkBuff[0] * 100;
						len += talkBuff[1];
						try {
							result.talkValue = new String(talkBuff, 2, len, "utf-8");
						} catch (Exception e) {
							Log.i("lwj", e.toString());
							result.talkValue = null;
						}
					} else {
						result.talkValue = null;
						Log.i("lwj", "talk is null");
					}
					
					// Song name and author use a single length byte at index 0, followed by that
					// many UTF-8 bytes starting at index 1.
					if(songNameBuff[0] != 0) {
						int len = songNameBuff[0];
						try {
							result.songName = new String(songNameBuff, 1, len, "utf-8");
						} catch (Exception e) {
							Log.i("lwj", e.toString());
							result.songName = null;
						}
					} else {
						result.songName = null;
					}
					
					if(songAuthorBuff[0] != 0) {
						int len = songAuthorBuff[0];
						try {
							result.songAuthor = new String(songAuthorBuff, 1, len, "utf-8");
						} catch (Exception e) {
							Log.i("lwj", e.toString());
							result.songAuthor = null;
						}
					} else {
						result.songAuthor = null;
					}
					
					// Picture URLs and ids are copied byte by byte up to the first zero byte, so
					// they are read as single-byte characters, not as UTF-8.
					if(songSmallPicUrlBuff[0] != 0) {
						String songSmallPicUrl = "";
						for(int i = 0;songSmallPicUrlBuff[i]!=0;i++) {
							songSmallPicUrl += (char)songSmallPicUrlBuff[i];
						}
						result.songSmallPicUrl = songSmallPicUrl;
					} else {
						result.songSmallPicUrl = null;
					}
					
					if(songBigPicUrlBuff[0] != 0) {
						String songBigPicUrl = "";
						for(int i = 0;songBigPicUrlBuff[i]!=0;i++) {
							songBigPicUrl += (char)songBigPicUrlBuff[i];
						}
						result.songBigPicUrl = songBigPicUrl;
					} else {
						result.songBigPicUrl = null;
					}
					
					if(songIdBuff[0] != 0) {
						String songId = "";
						for(int i = 0;songIdBuff[i]!=0;i++) {
							songId += (char)songIdBuff[i];
						}
						result.songId = songId;
					} else {
						result.songId = null;
					}
					
					if(abumIdBuff[0] != 0) {
						String abumId = "";
						for(int i = 0;abumIdBuff[i]!=0;i++) {
							abumId += (char)abumIdBuff[i];
						}
						result.albumId = abumId;
					} else {
						result.albumId = null;
					}
					
					// An empty buffer gives 0. Otherwise the characters up to the first zero byte
					// are parsed as a decimal int.
					if(songTimeLenBuff[0] != 0) {
						String songTimeLen = "";
						for(int i = 0;songTimeLenBuff[i]!=0;i++) {
							songTimeLen += (char)songTimeLenBuff[i];
						}
						result.songTimeLen = Integer.parseInt(songTimeLen);
					} else {
						result.songTimeLen = 0;
					}
					
					Log.i("lwj", "songId = " + result.songId + ", albumId = " + result.albumId + ", songTimeLen = " + result.songTimeLen);
					
					// Stored so that a later queryAlbum can keep this track while sampling. A
					// result without a song sets it to null.
					currSongId = result.songId;
					
					return result;
				} else {
					// A nonzero status other than 1 means recognition failed.
					return null;
				}
			}
			try {
				Thread.sleep(200);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Passes the final audio chunk to stopStream2, then polls the same status function as ask
	 * every 200 ms and decodes the shared buffers the same way.
	 */
	public AnalysisResult stopStream(byte[] stream, int streamLen) {
		stopStream2(stream, streamLen);
		
		while(true) {
			int ret = checkRecognitionFinished(url1Buff, url2Buff, askBuff, talkBuff, songNameBuff, songAuthorBuff, songSmallPicUrlBuff, songBigPicUrlBuff, songIdBuff, songTimeLenBuff, abumIdBuff);
			if(ret != 0) {
				if(ret == 1) {
					AnalysisResult result = new AnalysisResult();
					int attentionType = getAttentionType();
					// Only types 0 to 3 get dedicated handling here. Any other type, including 4
					// to 6, continues to the chat path below.
					switch(attentionType) {
					case 0:
						// playback control
						result.field = 2;
						if(url1Buff[0] != 0) {
							String cmd = "";
							for(int i = 0;url1Buff[i]!=0;i++) {
								cmd += (char)url1Buff[i];
							}
							if (cmd.equals("prev")) {
								result.intention = 0;
							} else if (cmd.equals("next")) {
								result.intention = 1;
							} else if (cmd.equals("play")) {
								result.intention = 2;
							} else if (cmd.equals("pause")) {
								result.intention = 3;
							} else if (cmd.equals("stop")) {
								result.intention = 4;
							} else if (cmd.equals("VOLUME_UP")) {
								result.intention = 5;
							} else if (cmd.equals("VOLUME_DOWN")) {
								result.intention = 6;
							} else {
								result.intention = -1;
							}
						} else {
							result.intention = -1;
						}
						Log.i("lwj", "field = " + result.field
								+ ", intention = " + result.intention);
						return result;
					case 1:
						// reminder set
						result.field = 3;
						result.intention = 0;
						try {
							int len = url2Buff[0] * 100;
							len += url2Buff[1];
							String str = new String(url2Buff, 2, len, "utf-8");
							int pos1 = str.indexOf("事件：");
							pos1 += 3;
							int pos2 = str.indexOf("\\", pos1);
							result.intentionParam1 = str.substring(pos1, pos2);
							pos1 = str.indexOf("时间：");
							pos1 += 3;
							result.intentionParam2 = str.substring(pos1);
							result.intentionParam2 = result.intentionParam2.replaceAll("年", "-");
							result.intentionParam2 = result.intentionParam2.replaceAll("月", "-");
							result.intentionParam2 = result.intentionParam2.replaceAll("日", " ");
							result.intentionParam2 = result.intentionParam2.replaceAll("点", ":");
							result.intentionParam2 = result.intentionParam2.replaceAll("分", ":");
							pos1 = result.intentionParam2.indexOf("秒");
							if (pos1 >= 0) {
								result.intentionParam2 = result.intentionParam2.substring(0, pos1);
							} else {
								result.intentionParam2 = result.intentionParam2 + "0";
							}
							Log.i("lwj", "field = " + result.field
									+ ", intention = " + result.intention
									+ ", param1 = " + result.intentionParam1
									+ ", param2 = " + result.intentionParam2);
						} catch (Exception e) {
							result.intention = -1;
							Log.i("lwj", e.toString());
						}
						return result;
					case 2:
					case 3:
						result.field = 3;
						if (attentionType == 3) {
							// time given as an offset from now
							result.intention = 0;
							try {
								int len = url2Buff[0] * 100;
								len += url2Buff[1];
								String str = new String(url2Buff, 2, len, "utf-8");
								int pos1 = str.indexOf("\"内容\":\"");
								int pos2;
								pos1 += 6;
								pos2 = str.indexOf("\"", pos1);
								result.intentionParam1 = str.substring(pos1, pos2);
								pos1 = str.indexOf("\"time2\":\"");
								pos1 += 9;
								pos2 = str.indexOf("\"", pos1);
								pos1 = Integer.parseInt(str.substring(pos1, pos2));
								Date date = new Date(System.currentTimeMillis() + pos1);
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								result.intentionParam2 = format.format(date);
								Log.i("lwj", "field = " + result.field
										+ ", intention = " + result.intention
										+ ", param1 = " + result.intentionParam1
										+ ", param2 = " + result.intentionParam2);
							} catch (Exception e) {
								result.intention = -1;
								Log.i("lwj", e.toString());
							}
						} else {
							result.intention = 1;
							Log.i("lwj", "field = " + result.field
									+ ", intention = " + result.intention);
						}
						return result;
					}
					
					// chat or other knowledge question
					if(url1Buff[0] != 0) {
						String url1 = "";
						for(int i = 0;url1Buff[i]!=0;i++) {
							url1 += (char)url1Buff[i];
						}
						result.url1 = url1;
					} else {
						result.url1 = null;
					}
					
					if(url2Buff[0] != 0) {
						String url2 = "";
						for(int i = 0;url2Buff[i]!=0;i++) {
							url2 += (char)url2Buff[i];
						}
						result.url2 = url2;
					} else {
						result.url2 = null;
					}
					if (result.url2 != null) {
						result.field = 1;
					} else {
						result.field = 0;
					}
					result.intention = -1;
					
					Log.i("lwj", "field = " + result.field
							+ ", intention = " + result.intention);
					
					// Unlike ask, this path also decodes askBuff, which uses the same two-byte
					// base-100 length header as talkBuff, so askValue is filled as well.
					if(askBuff[0] != 0 || askBuff[1] != 0) {
						int len = 0;
						len = askBuff[0] * 100;
						len += askBuff[1];
						try {
							result.askValue = new String(askBuff, 2, len, "utf-8");
						} catch (Exception e) {
							Log.i("lwj", e.toString());
							result.askValue = null;
						}
					} else {
						result.askValue = null;
						Log.i("lwj", "ask is null");
					}
					
					if(talkBuff[0] != 0 || talkBuff[1] != 0) {
						int len = 0;
						len = talkBuff[0] * 100;
						len += talkBuff[1];
						try {
							result.talkValue = new String(talkBuff, 2, len, "utf-8");
						} catch (Exception e) {
							Log.i("lwj", e.toString());
							result.talkValue = null;
						}
					} else {
						result.talkValue = null;
						Log.i("lwj", "talk is null");
					}
					
					if(songNameBuff[0] != 0) {
						int len = songNameBuff[0];
						try {
							result.songName = new String(songNameBuff, 1, len, "utf-8");
						} catch (Exception e) {
							Log.i("lwj", e.toString());
							result.songName = null;
						}
					} else {
						result.songName = null;
					}
					
					if(songAuthorBuff[0] != 0) {
						int len = songAuthorBuff[0];
						try {
							result.songAuthor = new String(songAuthorBuff, 1, len, "utf-8");
						} catch (Exception e) {
							Log.i("lwj", e.toString());
							result.songAuthor = null;
						}
					} else {
						result.songAuthor = null;
					}
					
					if(songSmallPicUrlBuff[0] != 0) {
						String songSmallPicUrl = "";
						for(int i = 0;songSmallPicUrlBuff[i]!=0;i++) {
							songSmallPicUrl += (char)songSmallPicUrlBuff[i];
						}
						result.songSmallPicUrl = songSmallPicUrl;
					} else {
						result.songSmallPicUrl = null;
					}
					
					if(songBigPicUrlBuff[0] != 0) {
						String songBigPicUrl = "";
						for(int i = 0;songBigPicUrlBuff[i]!=0;i++) {
							songBigPicUrl += (char)songBigPicUrlBuff[i];
						}
						result.songBigPicUrl = songBigPicUrl;
					} else {
						result.songBigPicUrl = null;
					}
					
					if(songIdBuff[0] != 0) {
						String songId = "";
						for(int i = 0;songIdBuff[i]!=0;i++) {
							songId += (char)songIdBuff[i];
						}
						result.songId = songId;
					} else {
						result.songId = null;
					}
					
					if(abumIdBuff[0] != 0) {
						String abumId = "";
						for(int i = 0;abumIdBuff[i]!=0;i++) {
							abumId += (char)abumIdBuff[i];
						}
						result.albumId = abumId;
					} else {
						result.albumId = null;
					}
					
					if(songTimeLenBuff[0] != 0) {
						String songTimeLen = "";
						for(int i = 0;songTimeLenBuff[i]!=0;i++) {
							songTimeLen += (char)songTimeLenBuff[i];
						}
						result.songTimeLen = Integer.parseInt(songTimeLen);
					} else {
						result.songTimeLen = 0;
					}
					
					Log.i("lwj", "songId = " + result.songId + ", albumId = " + result.albumId + ", songTimeLen = " + result.songTimeLen);
					
					currSongId = result.songId;
					
					return result;
				} else {
					return null;
				}
			}
			try {
				Thread.sleep(200);
			} catch (Exception e) {
			}
		}
		
	}
	
	/**
	 * Both helpers send a fixed phrase through ask. They block the same way, and they update
	 * currSongId when the result takes the chat path.
	 */
	public AnalysisResult recommendSong() {
		return ask("我想听音乐");
	}
	
	public AnalysisResult nextSong() {
		return ask("换一首");
	}
	
	/**
	 * Fetches an album listing from native code and reads it by searching for keys, not with a
	 * JSON parser. Ids starting with 0 use queryAlbumAudio and its key names; other ids use
	 * queryAlbum with albumId and pageId. Both paths keep at most 12 songs.
	 */
	public AlbumResult queryAlbum(final String str, int albumId, int pageId) {
		
		// max requirment json size
		byte[] albumsBuff = null;
		// Tries a 2,000,000-byte buffer first and halves it after each OutOfMemoryError. After 11
		// failed sizes, the last being 1953 bytes, the next halving gives 976, which ends the loop
		// with a null return.
		int maxSize = 1000*2000;
		while(maxSize>1000) {
			try {
				albumsBuff = new byte[maxSize];
			} catch (OutOfMemoryError e) {
				Log.i("lwj", "malloc " + maxSize + " failed.");
				maxSize /= 2;
				if(maxSize > 1000) {
					continue;
				} else {
					Log.i("lwj", "can not malloc!");
					return null;
				}
			}
			break;
		}
		
		int albumsSize;
		if (str.startsWith("0")) {
			
			// A nonpositive size means the query failed. The response bytes are decoded with the
			// default charset, and escaped characters inside values are converted separately by
			// decodeUnicode.
			albumsSize = queryAlbumAudio(str, albumsBuff);
			if (albumsSize <= 0)
				return null;
			
			AlbumResult result = new AlbumResult();
			String dataStr = new String(albumsBuff, 0, albumsSize);
			
			// get author
			int pos1 = dataStr.indexOf("\"nickname\":\"");
			// Each value starts just after its key and ends at the next quote. The offset added is
			// the key's length, 12 for the nickname key.
			if (pos1 >= 0) {
				pos1 += 12;
				int pos2 = dataStr.indexOf("\"", pos1);
				if (pos2 >= 0) {
					result.author = decodeUnicode(dataStr.substring(pos1, pos2));
					Log.i("lwj", "author:" + result.author);
				}
			}
			
			// get song list size
			int posTmp = dataStr.indexOf("\"track_list\":");
			int songSum = 0;
			int poolSum = 0;
			boolean needSample = false;
			// Songs are counted by the order_num keys that follow track_list. Adding 11 moves past
			// each match so the next search finds the following entry. More than 12 songs turns on
			// sampling, with poolSum holding the full count and songSum capped at 12.
			if (posTmp >= 0) {
				while(true) {
					posTmp = dataStr.indexOf("\"order_num\":", posTmp);
					if (posTmp >= 0) {
						songSum++;
						posTmp += 11;
					} else {
						if (songSum > 12) {
							needSample = true;
							poolSum = songSum;
							songSum = 12;
						} else {
							needSample = false;
						}
						break;
					}
				}
			}
			Log.i("lwj", "songSum:" + songSum);
			
			// get name
			pos1 = dataStr.indexOf("\"album\":\"");
			if (pos1 >= 0) {
				pos1 += 9;
				int pos2 = dataStr.indexOf("\"", pos1);
				if (pos2 >= 0) {
					result.name = decodeUnicode(dataStr.substring(pos1, pos2));
					Log.i("lwj", "name:" + result.name);
				}
			}
			
			// get info
			pos1 = dataStr.indexOf("\"track_intro\":\"");
			if (pos1 >= 0) {
				pos1 += 15;
				int pos2 = dataStr.indexOf("\"", pos1);
				if (pos2 >= 0) {
					result.info = decodeUnicode(dataStr.substring(pos1, pos2));
					Log.i("lwj", "info:" + result.info);
				}
			}
			
			// The arrays are sized for the target count and trimmed afterwards if fewer songs are
			// parsed.
			if(songSum > 0)
			{
				result.songId = new String[songSum];
				result.songName = new String[songSum];
				result.songAuthor = new String[songSum];
				result.songPicUrl = new String[songSum];
				
				int pos = dataStr.indexOf("\"track_list\"");
				int i;
				boolean foundCurr = false;
				// i advances only when a song is kept; otherwise the next parsed song overwrites
				// slot i. Each search starts from the previous match, so within an entry the
				// fields must appear in the order title, cover, announcer, track id, and a missing
				// field ends the loop.
				for(i = 0;i<songSum;) {
					// get song name
					pos1 = dataStr.indexOf("\"track_title\":\"", pos);
					if (pos1 >= 0) {
						pos1 += 15;
						int pos2 = dataStr.indexOf("\"", pos1);
						if (pos2 >= 0) {
							result.songName[i] = decodeUnicode(dataStr.substring(pos1, pos2));
							Log.i("lwj", "songName[" + i + "]:" + result.songName[i]);
						} else {
							break;
						}
					} else {
						break;
					}
					
					// get song pic
					pos1 = dataStr.indexOf("\"cover_url\":\"", pos1);
					if (pos1 >= 0) {
						pos1 += 13;
						int pos2 = dataStr.indexOf("\"", pos1);
						if (pos2 >= 0) {
							result.songPicUrl[i] = decodeUnicode(dataStr.substring(pos1, pos2));
							Log.i("lwj", "songPicUrl[" + i + "]:" + result.songPicUrl[i]);
						} else {
							break;
						}
					} else {
						break;
					}
					
					// get song author
					pos1 = dataStr.indexOf("\"announcer\":\"", pos1);
					if (pos1 >= 0) {
						pos1 += 13;
						int pos2 = dataStr.indexOf("\"", pos1);
						if (pos2 >= 0) {
							result.songAuthor[i] = decodeUnicode(dataStr.substring(pos1, pos2));
							Log.i("lwj", "songAuthor[" + i + "]:" + result.songAuthor[i]);
						} else {
							break;
						}
					} else {
						break;
					}
					
					// get song id
					pos1 = dataStr.indexOf("\"track_id\":", pos1);
					if (pos1 >= 0) {
						pos1 += 11;
						pos = dataStr.indexOf(",", pos1);
						if (pos >= 0) {
							// Ids from this source get a 0 prefix, which later routes playSong and
							// queryAlbum to the audio native calls. The value runs to the next
							// comma, and pos moves there to start the next song's search.
							result.songId[i] = "0" + dataStr.substring(pos1, pos);
							Log.i("lwj", "song[" + i + "]:" + result.songId[i]);
						} else {
							break;
						}
					} else {
						break;
					}
					
					// sample the song list to 12 songs if needSample; a skipped song's slot is overwritten
					if(needSample) {
						if(!foundCurr) {
							if(result.songId[i].equals(currSongId)) {
								i++;
								foundCurr = true;
							} else if(i < songSum - 2){
								if((songSum-i)>=poolSum)
									i++;
								else {
									Random r = new Random();
									int rad = r.nextInt(poolSum);
									if(rad <= (songSum-i))
										i++;
								}
							}
						} else {
							if((songSum-i)>=poolSum)
								i++;
							else {
								Random r = new Random();
								int rad = r.nextInt(poolSum);
								if(rad <= (songSum-i))
									i++;
							}
						}
						poolSum--;
					} else {
						i++;
					}
				}
				
				// When parsing stops early, the four arrays are copied into arrays of exactly i
				// entries, so every slot in the returned arrays was filled by the loop.
				if(i < songSum) {
					String oldSongId[] = result.songId;
					String oldSongName[] = result.songName;
					String oldSongAuthor[] = result.songAuthor;
					String oldSongPicUrl[] = result.songPicUrl;
					result.songId = new String[i];
					result.songName = new String[i];
					result.songAuthor = new String[i];
					result.songPicUrl = new String[i];
					for(int j = 0; j<i;j++) {
						result.songId[j] = oldSongId[j];
						result.songName[j] = oldSongName[j];
						result.songAuthor[j] = oldSongAuthor[j];
						result.songPicUrl[j] = oldSongPicUrl[j];
					}
				}
			} else {
				// A song count of zero leaves all four arrays null rather than empty.
				result.songId = null;
				result.songName = null;
				result.songAuthor = null;
				result.songPicUrl = null;
			}
			return result;
		}
		
		// The other path passes albumId and pageId through, and reads the song total from
		// songs_total instead of counting entries.
		albumsSize = queryAlbum(str, albumsBuff, albumId, pageId);
		Log.i("lwj", "queryAlbum = " + albumsSize);
		if(albumsSize <= 0)
			return null;
		
		AlbumResult result = new AlbumResult();
		String dataStr = new String(albumsBuff, 0, albumsSize);
		
		// get author
		int pos1 = dataStr.indexOf("\"author\":\"");
		if (pos1 >= 0) {
			pos1 += 10;
			int pos2 = dataStr.indexOf("\"", pos1);
			if (pos2 >= 0) {
				result.author = decodeUnicode(dataStr.substring(pos1, pos2));
				Log.i("lwj", "author:" + result.author);
			}
		}
		
		// get song list size
		pos1 = dataStr.indexOf("\"songs_total\":\"");
		int songSum = 0;
		int poolSum = 0;
		boolean needSample = false;
		if (pos1 >= 0) {
			pos1 += 15;
			int pos2 = dataStr.indexOf("\"", pos1);
			if (pos2 >= 0) {
				// songs_total is a quoted decimal. Above 12 it becomes the sampling pool;
				// otherwise every listed song is kept.
				poolSum = Integer.parseInt(dataStr.substring(pos1, pos2));
				if (poolSum > 12) {
					songSum = 12;
					needSample = true;
				} else {
					songSum = poolSum;
					needSample = false;
				}
				Log.i("lwj", "songSum:" + songSum);
			}
		}
		
		// get name
		pos1 = dataStr.indexOf("\"title\":\"");
		if (pos1 >= 0) {
			pos1 += 9;
			int pos2 = dataStr.indexOf("\"", pos1);
			if (pos2 >= 0) {
				result.name = decodeUnicode(dataStr.substring(pos1, pos2));
				Log.i("lwj", "name:" + result.name);
			}
		}
		
		// get info
		pos1 = dataStr.indexOf("\"info\":\"");
		if (pos1 >= 0) {
			pos1 += 8;
			int pos2 = dataStr.indexOf("\"", pos1);
			if (pos2 >= 0) {
				result.info = decodeUnicode(dataStr.substring(pos1, pos2));
				Log.i("lwj", "info:" + result.info);
			}
		}
		
		if(songSum > 0)
		{
			result.songId = new String[songSum];
			result.songName = new String[songSum];
			result.songAuthor = new String[songSum];
			result.songPicUrl = new String[songSum];
			
			// pos2 carries the search position from field to field and from song to song, so each
			// song's title, author and pic_radio must follow its own song_id.
			int pos2 = 0;
			int i;
			boolean foundCurr = false;
			for(i = 0;i<songSum;) {
				// get min song id
				pos1 = dataStr.indexOf("\"song_id\":\"", pos2);
				if (pos1 >= 0) {
					pos1 += 11;
					pos2 = dataStr.indexOf("\"", pos1);
					if (pos2 >= 0) {
						result.songId[i] = dataStr.substring(pos1, pos2);
						Log.i("lwj", "song[" + i + "]:" + result.songId[i]);
					} else {
						break;
					}
				} else {
					break;
				}
				
				// get song name
				pos1 = dataStr.indexOf("\"title\":\"", pos2);
				if (pos1 >= 0) {
					pos1 += 9;
					pos2 = dataStr.indexOf("\"", pos1);
					if (pos2 >= 0) {
						result.songName[i] = decodeUnicode(dataStr.substring(pos1, pos2));
						Log.i("lwj", "songName[" + i + "]:" + result.songName[i]);
					} else {
						break;
					}
				} else {
					break;
				}
				
				// get song author
				pos1 = dataStr.indexOf("\"author\":\"", pos2);
				if (pos1 >= 0) {
					pos1 += 10;
					pos2 = dataStr.indexOf("\"", pos1);
					if (pos2 >= 0) {
						result.songAuthor[i] = decodeUnicode(dataStr.substring(pos1, pos2));
						Log.i("lwj", "songAuthor[" + i + "]:" + result.songAuthor[i]);
					} else {
						break;
					}
				} else {
					break;
				}
				
				// get song pic
				pos1 = dataStr.indexOf("\"pic_radio\":\"", pos2);
				if (pos1 >= 0) {
					pos1 += 13;
					pos2 = dataStr.indexOf("\"", pos1);
					if (pos2 >= 0) {
						// Backslashes are dropped from the picture URL, which turns escaped
						// slashes into plain ones.
						StringBuffer strBuff = new StringBuffer();
						for(int j = pos1; j<pos2; j++) {
							if (dataStr.charAt(j) != '\\')
								strBuff.append(dataStr.charAt(j));
						}
						result.songPicUrl[i] = strBuff.toString();
						Log.i("lwj", "songPicUrl[" + i + "]:" + result.songPicUrl[i]);
					} else {
						break;
					}
				} else {
					break;
				}
				
				// sample the song list to 12 songs if needSample; a skipped song's slot is overwritten
				if(needSample) {
					if(!foundCurr) {
						if(result.songId[i].equals(currSongId)) {
							i++;
							foundCurr = true;
						} else if(i < songSum - 2){
							if((songSum-i)>=poolSum)
								i++;
							else {
								Random r = new Random();
								int rad = r.nextInt(poolSum);
								if(rad <= (songSum-i))
									i++;
							}
						}
					} else {
						if((songSum-i)>=poolSum)
							i++;
						else {
							Random r = new Random();
							int rad = r.nextInt(poolSum);
							if(rad <= (songSum-i))
								i++;
						}
					}
					poolSum--;
				} else {
					i++;
				}
			}

			if(i < songSum) {
				String oldSongId[] = result.songId;
				String oldSongName[] = result.songName;
				String oldSongAuthor[] = result.songAuthor;
				String oldSongPicUrl[] = result.songPicUrl;
				result.songId = new String[i];
				result.songName = new String[i];
				result.songAuthor = new String[i];
				result.songPicUrl = new String[i];
				for(int j = 0; j<i;j++) {
					result.songId[j] = oldSongId[j];
					result.songName[j] = oldSongName[j];
					result.songAuthor[j] = oldSongAuthor[j];
					result.songPicUrl[j] = oldSongPicUrl[j];
				}
			}
		} else {
			result.songId = null;
			result.songName = null;
			result.songAuthor = null;
			result.songPicUrl = null;
		}
		return result;
	}
	
	/**
	 * Copies the text between backslash-u escapes and replaces each escape with the char of its
	 * four hex digits. For a, then an escape of 0041, then b: the escape is found at index 1, a is
	 * copied, 0041 becomes A, and the next search from 7 finds nothing, so b is appended and the
	 * loop ends. An escape with invalid hex is logged and its six characters are dropped.
	 */
	private String decodeUnicode(final String dataStr) {
		int start = 0;
		int end = 0;
		final StringBuffer buffer = new StringBuffer();
		while (start <= dataStr.length()) {
			end = dataStr.indexOf("\\u", start);
			// end equal to start means an escape begins exactly at start, so there is no plain
			// text to copy before it.
			if (end != start) {
				if (end < 0) {
					buffer.append(dataStr.substring(start));
					break;
				}
				buffer.append(dataStr.subSequence(start, end));
			}
			// start skips the six-character escape, and end moves past the backslash and the u, so
			// charStr holds exactly the four hex digits.
			start = end + 6;
			end += 2;
			final String charStr = dataStr.substring(end, start);
			
			try {
				final char letter = (char) Integer.parseInt(charStr, 16);
				
				buffer.append(new Character(letter).toString());
			} catch (Exception e) {
				Log.i("lwj", "decodeUnicode catch exception:" + e.toString() + ", " + charStr);
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Looks up one song's playable link. Ids starting with 0 are fetched through playOneSongAudio
	 * and read here; other ids go through getSongInfo, and a result whose url2 is empty becomes
	 * null.
	 */
	public AnalysisResult playSong(String songId, int onceTime, int timeOutCnt) {
		if (songId.startsWith("0")) {
			byte[] songAudioBuff = null;
			int maxSize = 1000*2000;
			while(maxSize > 1000) {
				try {
					songAudioBuff = new byte[maxSize];
				} catch (OutOfMemoryError e) {
					Log.i("lwj", "malloc " + maxSize + " failed.");
					maxSize /= 2;
					if(maxSize > 1000) {
						continue;
					} else {
						Log.i("lwj", "can not malloc!");
						return null;
					}
				}
				break;
			}
			
			int ret = playOneSongAudio(songId, songAudioBuff);
			if (ret <= 0) {
				return null;
			}
			
			AnalysisResult result = new AnalysisResult();
			String songInfoStr = new String(songAudioBuff, 0, ret);
			// The id without its 0 prefix locates the track entry, and album_id is the first match
			// after it. The remaining fields are found with lastIndexOf, each searching backward
			// from the previous match. The response is therefore expected to list track_title,
			// cover_url, media_url, announcer, track_id and album_id in that order.
			int start = songInfoStr.indexOf("\"track_id\":" + songId.substring(1));
			if (start < 0)
				return null;
			int begin;
			int end;
			begin = songInfoStr.indexOf("\"album_id\":\"", start);
			if (begin >= 0) {
				begin += 12;
				end = songInfoStr.indexOf("\"", begin);
				if (end >= 0) {
					result.albumId = "0" + songInfoStr.substring(begin, end);
					Log.i("lwj", "albumId:" + result.albumId);
				}
			}
			
			// If album_id was not found, begin is negative here, so this and every later backward
			// search return -1 and those fields stay unset.
			begin = songInfoStr.lastIndexOf("\"track_id\":", begin);
			if (begin >= 0) {
				begin += 11;
				end = songInfoStr.indexOf(",", begin);
				if (end >= 0) {
					result.songId = "0" + songInfoStr.substring(begin, end);
					Log.i("lwj", "songId:" + result.songId);
				}
			}
			
			begin = songInfoStr.lastIndexOf("\"announcer\":\"", begin);
			if (begin >= 0) {
				begin += 13;
				end = songInfoStr.indexOf("\"", begin);
				if (end >= 0) {
					result.songAuthor = decodeUnicode(songInfoStr.substring(begin, end));
					Log.i("lwj", "author:" + result.songAuthor);
				}
			}
			
			begin = songInfoStr.lastIndexOf("\"media_url\":\"", begin);
			if (begin >= 0) {
				begin += 13;
				end = songInfoStr.indexOf("\"", begin);
				if (end >= 0) {
					result.url2 = songInfoStr.substring(begin, end);
					Log.i("lwj", "songUrl:" + result.url2);
				}
			}
			
			begin = songInfoStr.lastIndexOf("\"cover_url\":\"", begin);
			if (begin >= 0) {
				begin += 13;
				end = songInfoStr.indexOf("\"", begin);
				if (end >= 0) {
					// The same cover URL fills both the big and the small picture fields.
					result.songBigPicUrl = decodeUnicode(songInfoStr.substring(begin, end));
					result.songSmallPicUrl = result.songBigPicUrl;
					Log.i("lwj", "songBigPicUrl:" + result.songBigPicUrl);
					Log.i("lwj", "songSmallPicUrl:" + result.songSmallPicUrl);
				}
			}
			
			begin = songInfoStr.lastIndexOf("\"track_title\":\"", begin);
			if (begin >= 0) {
				begin += 15;
				end = songInfoStr.indexOf("\"", begin);
				if (end >= 0) {
					result.songName = decodeUnicode(songInfoStr.substring(begin, end));
					Log.i("lwj", "songName:" + result.songName);
				}
			}
			
			// This source gives no duration, so songTimeLen is 0, and the chat fields talkValue
			// and url1 are cleared.
			result.songTimeLen = 0;
			Log.i("lwj", "songTimeLen:" + result.songTimeLen);
			
			result.talkValue = null;
			result.url1 = null;
			
			return result;
		}
		AnalysisResult result = getSongInfo(songId, onceTime, timeOutCnt);
		if(result.url2.equals(""))
			return null;
		else
			return result;
	}
	
	/**
	 * Batch form. For audio ids, one playOneSongAudio call is made with the first id, and every id
	 * is then searched in that single response. Any id that is not found makes the whole call
	 * return null.
	 */
	public AnalysisResult[] playSong(String[] songIds, int onceTime, int timeOutCnt) {
		if (songIds[0].startsWith("0")) {
			byte[] songAudioBuff = null;
			int maxSize = 1000*2000;
			while(maxSize > 1000) {
				try {
					songAudioBuff = new byte[maxSize];
				} catch (OutOfMemoryError e) {
					Log.i("lwj", "malloc " + maxSize + " failed.");
					maxSize /= 2;
					if(maxSize > 1000) {
						continue;
					} else {
						Log.i("lwj", "can not malloc!");
						return null;
					}
				}
				break;
			}
			
			int ret = playOneSongAudio(songIds[0], songAudioBuff);
			if (ret <= 0) {
				return null;
			}
			
			AnalysisResult result[] = new AnalysisResult[songIds.length];
			for (int i = 0; i < songIds.length; i++) {
				result[i] = new AnalysisResult();
				String songInfoStr = new String(songAudioBuff, 0, ret);
				int start = songInfoStr.indexOf("\"track_id\":" + songIds[i].substring(1));
				if (start < 0)
					return null;
				int begin;
				int end;
				begin = songInfoStr.indexOf("\"album_id\":\"", start);
				if (begin >= 0) {
					begin += 12;
					end = songInfoStr.indexOf("\"", begin);
					if (end >= 0) {
						result[i].albumId = "0" + songInfoStr.substring(begin, end);
						Log.i("lwj", "albumId:" + result[i].albumId);
					}
				}
				
				begin = songInfoStr.lastIndexOf("\"track_id\":", begin);
				if (begin >= 0) {
					begin += 11;
					end = songInfoStr.indexOf(",", begin);
					if (end >= 0) {
						result[i].songId = "0" + songInfoStr.substring(begin, end);
						Log.i("lwj", "songId:" + result[i].songId);
					}
				}
				
				begin = songInfoStr.lastIndexOf("\"announcer\":\"", begin);
				if (begin >= 0) {
					begin += 13;
					end = songInfoStr.indexOf("\"", begin);
					if (end >= 0) {
						result[i].songAuthor = decodeUnicode(songInfoStr.substring(begin, end));
						Log.i("lwj", "author:" + result[i].songAuthor);
					}
				}
				
				begin = songInfoStr.lastIndexOf("\"media_url\":\"", begin);
				if (begin >= 0) {
					begin += 13;
					end = songInfoStr.indexOf("\"", begin);
					if (end >= 0) {
						result[i].url2 = songInfoStr.substring(begin, end);
						Log.i("lwj", "songUrl:" + result[i].url2);
					}
				}
				
				begin = songInfoStr.lastIndexOf("\"cover_url\":\"", begin);
				if (begin >= 0) {
					begin += 13;
					end = songInfoStr.indexOf("\"", begin);
					if (end >= 0) {
						result[i].songBigPicUrl = decodeUnicode(songInfoStr.substring(begin, end));
						result[i].songSmallPicUrl = result[i].songBigPicUrl;
						Log.i("lwj", "songBigPicUrl:" + result[i].songBigPicUrl);
						Log.i("lwj", "songSmallPicUrl:" + result[i].songSmallPicUrl);
					}
				}
				
				begin = songInfoStr.lastIndexOf("\"track_title\":\"", begin);
				if (begin >= 0) {
					begin += 15;
					end = songInfoStr.indexOf("\"", begin);
					if (end >= 0) {
						result[i].songName = decodeUnicode(songInfoStr.substring(begin, end));
						Log.i("lwj", "songName:" + result[i].songName);
					}
				}
				
				result[i].songTimeLen = 0;
				Log.i("lwj", "songTimeLen:" + result[i].songTimeLen);
				
				result[i].talkValue = null;
				result[i].url1 = null;
			}
			
			return result;
		}
		
		// For other ids each lookup goes through getSongInfo. getSongCnt is reset first because
		// each lookup increments it, and the loop below waits until every lookup has reported.
		AnalysisResult results[] = new AnalysisResult[songIds.length];
		for(int i=0;i<songIds.length;i++)
			results[i] = null;
		getSongCnt = 0;
		for(int i=0;i<songIds.length;i++) {
			results[i] = getSongInfo(songIds[i], onceTime, timeOutCnt);
		}
		
		// getSongInfo runs its worker body on the calling thread, so by this point getSongCnt
		// already equals the id count and the wait ends at once.
		while(getSongCnt < songIds.length) {
			try {
				Thread.sleep(200);
			} catch (Exception e) {
			}
		}
		
		// Results with an empty url2 are left out. The original array is returned when all lookups
		// succeed, a shorter copy in the same order when only some do, and null when none do.
		int succSong = 0;
		for(int i=0;i<songIds.length;i++) {
			if(!results[i].url2.equals(""))
				succSong++;
		}
		if(succSong != songIds.length) {
			if(succSong == 0)
				return null;
			AnalysisResult results2[] = new AnalysisResult[succSong];
			int k = 0;
			for(int i=0;i<songIds.length;i++) {
				if(!results[i].url2.equals("")) {
					results2[k] = results[i];
					k++;
				}
			}
			return results2;
		} else
			return results;
		
	}
	
	/**
	 * Calls playOneSong with a 4000-byte buffer and fills one result by searching the returned
	 * text for each key. run() is called directly on the anonymous Thread, so the work happens on
	 * the caller's thread before the result is returned. getSongCnt is incremented whether or not
	 * the lookup returned data.
	 */
	private AnalysisResult getSongInfo(final String songId, final int onceTime, final int timeOutCnt) {
		final AnalysisResult result = new AnalysisResult();
		new Thread() {
			@Override
			public void run() {
				byte[] playBuff = new byte[4000];
				int ret = playOneSong(songId, playBuff, onceTime, timeOutCnt);
				Log.i("lwj", "playOneSound = " + ret);
				if(ret > 0) {
					
					String str = new String(playBuff, 0, ret);
					int pos1;
					pos1 = str.indexOf("\"artistName\":\"");
					if (pos1 >= 0) {
						pos1 += 14;
						int pos2 = str.indexOf("\"", pos1);
						if (pos2 >= 0) {
							result.songAuthor = decodeUnicode(str.substring(pos1, pos2));
							Log.i("lwj", "author:" + result.songAuthor);
						}
					}
					pos1 = str.indexOf("\"songName\":\"");
					if (pos1 >= 0) {
						pos1 += 12;
						int pos2 = str.indexOf("\"", pos1);
						if (pos2 >= 0) {
							result.songName = decodeUnicode(str.substring(pos1, pos2));
							Log.i("lwj", "songName:" + result.songName);
						}
					}
					// albumId, songId and time are unquoted numbers, so each value ends at the
					// next comma rather than at a quote.
					pos1 = str.indexOf("\"albumId\":");
					if (pos1 >= 0) {
						pos1 += 10;
						int pos2 = str.indexOf(",", pos1);
						if (pos2 >= 0) {
							result.albumId = str.substring(pos1, pos2);
							Log.i("lwj", "albumId:" + result.albumId);
						}
					}
					pos1 = str.indexOf("\"songPicBig\":\"");
					if (pos1 >= 0) {
						pos1 += 14;
						int pos2 = str.indexOf("\"", pos1);
						if (pos2 >= 0) {
							StringBuffer strBuff = new StringBuffer();
							for(int i = pos1; i<pos2; i++) {
								if (str.charAt(i) != '\\')
									strBuff.append(str.charAt(i));
							}
							result.songBigPicUrl = strBuff.toString();
							Log.i("lwj", "songBigPicUrl:" + result.songBigPicUrl);
						}
					}
					pos1 = str.indexOf("\"songPicSmall\":\"");
					if (pos1 >= 0) {
						pos1 += 16;
						int pos2 = str.indexOf("\"", pos1);
						if (pos2 >= 0) {
							StringBuffer strBuff = new StringBuffer();
							for(int i = pos1; i<pos2; i++) {
								if (str.charAt(i) != '\\')
									strBuff.append(str.charAt(i));
							}
							result.songSmallPicUrl = strBuff.toString();
							Log.i("lwj", "songSmallPicUrl:" + result.songSmallPicUrl);
						}
					}
					pos1 = str.indexOf("\"songId\":");
					if (pos1 >= 0) {
						pos1 += 9;
						int pos2 = str.indexOf(",", pos1);
						if (pos2 >= 0) {
							result.songId = str.substring(pos1, pos2);
							Log.i("lwj", "songId:" + result.songId);
						}
					}
					pos1 = str.indexOf("\"time\":");
					if (pos1 >= 0) {
						pos1 += 7;
						int pos2 = str.indexOf(",", pos1);
						if (pos2 >= 0) {
							result.songTimeLen = Integer.parseInt(str.substring(pos1, pos2));
							Log.i("lwj", "songTimeLen:" + result.songTimeLen);
						}
					}
					
					result.talkValue = null;
					result.url1 = null;
					// Backslashes are removed from the link. When the native flag method returns
					// 1, the first occurrence of one host name in the link is replaced with
					// another.
					pos1 = str.indexOf("\"songLink\":\"");
					if (pos1 >= 0) {
						pos1 += 12;
						int pos2 = str.indexOf("\"", pos1);
						if (pos2 >= 0) {
							StringBuffer strBuff = new StringBuffer();
							for(int i = pos1; i<pos2; i++) {
								if (str.charAt(i) != '\\')
									strBuff.append(str.charAt(i));
							}
							result.url2 = strBuff.toString();
							
							int change = getBaiduSongChange();
							if (change == 1)
								result.url2 = result.url2.replaceFirst("zhangmenshiting.qianqian.com", "yinyueshiting.baidu.com");
							
							Log.i("lwj", "songUrl:" + result.url2);
						}
					}
				}
				getSongCnt++;
			}
		}.run();
		return result;
	}
	
	/**
	 * Converts text through fromTextToUrl, which writes into a buffer that starts at 400,000 bytes
	 * and is halved after OutOfMemoryError, as in queryAlbum. The returned length sets how many
	 * bytes become the string, decoded with the default charset. An encoding error, or a length
	 * that String rejects, gives null.
	 */
	public String tts(String str) {
		byte[] ttsBuff = null;
		int maxSize = 1000*400;
		while(maxSize>1000) {
			try {
				ttsBuff = new byte[maxSize];
			} catch (OutOfMemoryError e) {
				Log.i("lwj", "malloc " + maxSize + " failed.");
				maxSize /= 2;
				if(maxSize > 1000) {
					continue;
				} else {
					Log.i("lwj", "can not malloc!");
					return null;
				}
			}
			break;
		}
		try {
			int len = fromTextToUrl(str.getBytes("utf-8"), ttsBuff);
			return new String(ttsBuff, 0, len);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Native entry points implemented in the loaded library. The private ones are wrapped by the
	 * methods above, while exitAnalysis, setTtsPerson, startStream and sendStream are public for
	 * direct use.
	 */
	private native void startLogin(String str, byte[] url1, byte[] url2, byte[] ask, byte[] talk, byte[] songName, byte[] songAuthor, byte[] songSmallPicUrl, byte[] songBigPicUrl, byte[] songId, byte[] songTimeLen, byte[] albumId);
	private native int checkLoginFinished();
	private native void startRecognition(byte[] wavData);
	private native void beforeRecognition();
	private native int checkRecognitionFinished(byte[] url1, byte[] url2, byte[] ask, byte[] talk, byte[] songName, byte[] songAuthor, byte[] songSmallPicUrl, byte[] songBigPicUrl, byte[] songId, byte[] songTimeLen, byte[] albumId);
	private native int getAttentionType();
	private native void stopStream2(byte[] data, int dataLen);
	private native int queryAlbum(String str, byte[] albums, int albumId, int pageId);
	private native int queryAlbumAudio(String str, byte[] albums);
	private native int playOneSong(String str, byte[] buff, int onceTime, int timeOutCnt);
	private native int playOneSongAudio(String str, byte[] songAudioBuff);
	private native int fromTextToUrl(byte[] str, byte[] buff);
	private native int getBaiduSongChange();
	public native void exitAnalysis();
	public native void setTtsPerson(int person);
	public native void startStream(byte[] data, int dataLen);
	public native void sendStream(byte[] data, int dataLen);
}

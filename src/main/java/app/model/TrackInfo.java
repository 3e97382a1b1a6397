/*
 * Holds one track's album, artist, title, rank, total and genre as plain fields with no checks;
 * genre has a setter but no getter, so it cannot be read back through this class.
 */
package app.model;

public class TrackInfo {
	private String album;
	private String artist;
	private int rank;
	private String title;
	private int total;
	private String genre;

	public String getAlbum() {
		return album;
	}

	public int getRank() {
		return rank;
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}

	public int getTotal() {
		return total;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

}

package tiny.tiny.callback;

/**
 * Stand-in for the file callback of the Tiny image compressor (see tiny.tiny.Tiny).
 */
public interface FileCallback {

	/** outfile is the compressed file, or null when isSuccess is false. */
	void callback(boolean isSuccess, String outfile);
}

package com.syledor.tools.imagedownload;

/**
 * Reports progress as a single integer.
 */
public interface ProgressCallback2 {
	public void onProgress(int p);
}

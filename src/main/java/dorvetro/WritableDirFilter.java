/*
 * Accepts only directories the process can write to.
 */
package dorvetro;

import java.io.File;
import java.io.FileFilter;

class WritableDirFilter implements FileFilter {
	WritableDirFilter() {
	}

	@Override
	public boolean accept(File file) {
		return file.isDirectory() && file.canWrite();
	}
}

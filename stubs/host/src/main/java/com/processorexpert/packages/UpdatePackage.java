/* Stand-in for the host engine: an update package (.PEupd), a package and its index compressed with a description. */
package com.processorexpert.packages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * An update package: GZIP of the magic "PEUPD1", the description, the package file and its index
 * file (each an int length and the bytes).
 */
public class UpdatePackage {

	private static final String MAGIC = "PEUPD1"; //$NON-NLS-1$

	private byte[] description = new byte[0];

	/**
	 * Sets the description stored in the update package.
	 */
	public void setDescription(byte[] description) {
		this.description = description == null ? new byte[0] : description.clone();
	}

	/**
	 * Returns the description (read by {@link #decompress(InputStream, String)}).
	 */
	public byte[] getDescription() {
		return description.clone();
	}

	/**
	 * Writes the update package of the package file and its index file to the output.
	 */
	public void compress(OutputStream output, InputStream packageFile, InputStream indexFile) throws IOException {
		GZIPOutputStream zip = new GZIPOutputStream(output);
		DataOutputStream out = new DataOutputStream(zip);
		out.writeUTF(MAGIC);
		writeBlock(out, description);
		writeBlock(out, packageFile.readAllBytes());
		writeBlock(out, indexFile.readAllBytes());
		out.flush();
		zip.finish();
	}

	/**
	 * Reads an update package: keeps its description and writes its package file to the target
	 * file (the package file is complete in itself, so the index is not written).
	 */
	public void decompress(InputStream input, String targetPackageFile) throws UpdatePackageException {
		try {
			DataInputStream in = new DataInputStream(new GZIPInputStream(input));
			if (!MAGIC.equals(in.readUTF())) {
				throw new UpdatePackageException("Not an update package: " + targetPackageFile, null); //$NON-NLS-1$
			}
			description = readBlock(in);
			byte[] packageContent = readBlock(in);
			try (OutputStream out = new FileOutputStream(targetPackageFile)) {
				out.write(packageContent);
			}
		} catch (IOException e) {
			throw new UpdatePackageException("Corrupted update package: " + e.getMessage(), e); //$NON-NLS-1$
		}
	}

	private static void writeBlock(DataOutputStream out, byte[] block) throws IOException {
		out.writeInt(block.length);
		out.write(block);
	}

	private static byte[] readBlock(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length < 0) {
			throw new IOException("Negative block length"); //$NON-NLS-1$
		}
		byte[] block = new byte[length];
		in.readFully(block);
		return block;
	}
}

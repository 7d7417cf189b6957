// Stand-in for the phone platform: the phone's part. The resource:/// and scratchpad:///
// schemes of javax.microedition.io.Connector.
package phone;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

final class Schemes {
	private Schemes() {}

	// ImplFactory takes the scheme as the text before the first ':'.
	static void register() {
		ImplFactory.registerGCF("resource", new Resource());
		ImplFactory.registerGCF("scratchpad", new Scratchpad());
	}

	// Streams only; no Connection objects.
	private abstract static class Streams extends ConnectorAdapter {
		public Connection open(String url, int mode, boolean timeouts) throws IOException {
			throw new ConnectionNotFoundException("only streams: " + url);
		}

		public DataInputStream openDataInputStream(String url) throws IOException {
			return new DataInputStream(openInputStream(url));
		}
	}

	// resource:///name reads the classpath resource name.
	static final class Resource extends Streams {
		public InputStream openInputStream(String url) throws IOException {
			return Device.resource(url);
		}
	}

	// scratchpad:///0;pos=N: the file at -Dphone.scratchpad (default scratchpad.bin) from byte N.
	// Like the phone's, it starts zero-filled: bytes never written read as 0.
	static final class Scratchpad extends Streams {
		/**
		 * Fixed at 64 KB here; on the phone the application's descriptor sets the scratchpad size.
		 */
		static final int SIZE = 64 * 1024;

		private static File file() {
			return new File(System.getProperty("phone.scratchpad", "scratchpad.bin"));
		}

		private static int pos(String url) throws IOException {
			String prefix = "scratchpad:///";
			if (!url.startsWith(prefix)) throw new ConnectionNotFoundException(url);
			String[] parts = url.substring(prefix.length()).split(";");
			// Only scratchpad 0 exists here; the phone can declare several.
			if (!parts[0].equals("0")) throw new ConnectionNotFoundException("no scratchpad " + parts[0]);
			int pos = 0;
			for (int i = 1; i < parts.length; i++) {
				if (parts[i].startsWith("pos=")) pos = Integer.parseInt(parts[i].substring(4));
			}
			if (pos < 0 || pos > SIZE) throw new IOException("pos out of range: " + url);
			return pos;
		}

		public InputStream openInputStream(String url) throws IOException {
			int pos = pos(url);
			byte[] data = new byte[SIZE - pos];
			File f = file();
			if (f.exists()) {
				try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
					long n = Math.min(data.length, raf.length() - pos);
					if (n > 0) {
						raf.seek(pos);
						raf.readFully(data, 0, (int) n);
					}
				}
			}
			return new ByteArrayInputStream(data);
		}

		public OutputStream openOutputStream(String url) throws IOException {
			int pos = pos(url);
			RandomAccessFile raf = new RandomAccessFile(file(), "rw");
			if (raf.length() < pos) {
				raf.seek(raf.length());
				raf.write(new byte[(int) (pos - raf.length())]);
			}
			raf.seek(pos);
			return new OutputStream() {
				public void write(int b) throws IOException {
					room(1);
					raf.write(b);
				}

				public void write(byte[] b, int off, int len) throws IOException {
					room(len);
					raf.write(b, off, len);
				}

				private void room(int n) throws IOException {
					if (raf.getFilePointer() + n > SIZE) throw new IOException("scratchpad full");
				}

				public void close() throws IOException {
					raf.close();
				}
			};
		}

		public DataOutputStream openDataOutputStream(String url) throws IOException {
			return new DataOutputStream(openOutputStream(url));
		}
	}
}

// Stand-in for the phone platform: a GIF or JPEG resource, read with ImageIO.
package com.docomostar.media;

import com.docomostar.ui.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;
import phone.Device;

public class MediaImage {
	private final String url;
	private volatile Image image;

	MediaImage(String url) {
		this.url = url;
	}

	public void use() throws IOException {
		if (image != null) return;
		BufferedImage read;
		try (InputStream in = Device.resource(url)) {
			read = ImageIO.read(in);
		}
		if (read == null) throw new IOException("not a GIF or JPEG image: " + url);
		// ARGB keeps GIF transparency.
		BufferedImage argb = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
		argb.createGraphics().drawImage(read, 0, 0, null);
		// Image's constructor is package-private; phone.Device builds it for us.
		image = Device.image(argb);
	}

	public Image getImage() {
		if (image == null) throw new IllegalStateException("use() not called: " + url);
		return image;
	}
}

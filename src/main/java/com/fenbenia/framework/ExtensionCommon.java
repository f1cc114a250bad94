package com.fenbenia.framework;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCSize;

/**
 * The registry of images read from the image definition files, and the helpers their parser uses.
 */
public class ExtensionCommon {
	static HashMap<String, Image> _images = new HashMap<String, Image>();

	public static void initData() {
		_images = new HashMap<String, Image>();
	}

	/**
	 * Reads a raw resource of blocks parted by a blank line and registers one Image per block.
	 */
	public static void addImageDefFile(int rawId) {
		String content = readRawText(rawId).replace("\r", "");
		for (String block : content.split("\n\\s*\n")) {
			block = block.trim();
			if (block.length() > 0) {
				new Image().parse(block);
			}
		}
	}

	static String readRawText(int rawId) {
		try (InputStream in = Director.sharedDirector().getActivity().getResources().openRawResource(rawId)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException("raw resource " + rawId, e);
		}
	}

	/** "x,y" to a point. */
	public static CCPoint pointWithString(String value) {
		String[] s = value.split(",");
		return CCPoint.ccp(Float.parseFloat(s[0].trim()), Float.parseFloat(s[1].trim()));
	}

	/** "w,h" to a size. */
	public static CCSize sizeWithString(String value) {
		String[] s = value.split(",");
		return CCSize.make(Float.parseFloat(s[0].trim()), Float.parseFloat(s[1].trim()));
	}

	public static void setImage(Image image, String imageId) {
		_images.put(imageId, image);
	}

	public static Image getImage(String imageId) {
		Image image = _images.get(imageId);
		if (image == null) {
			throw new IllegalArgumentException("no image registered as " + imageId);
		}
		return image;
	}
}

/*
 * Builds a textured rectangle centred on the origin in the z = 0 plane, as a PrimitiveArray with
 * four vertices. Both constructors delegate to makePlane, which fills the vertex and
 * texture-coordinate arrays obtained from prim. Corners go top-left, top-right, bottom-right,
 * bottom-left, and the texture coordinates follow the same order. The five-argument form treats
 * the texture as cells of width texWidth placed side by side.
 */
package jp.co.ixvano.spacefighter3d.v3.obj;

import com.docomostar.opt.ui.j3d.AffineTrans;
import com.docomostar.opt.ui.j3d.PrimitiveArray;

/** 平面を格納するクラス */
public class Plane {
	/** 頂点情報 */
	public int[] vertices;
	/** テクスチャ座標 */
	public int[] texCoords;
	/** プリミティブ配列 */
	public PrimitiveArray prim;
	public AffineTrans trans;
	
	/**
	 * コンストラクタ
	 * @param texWidth
	 *            int テクスチャの幅
	 * @param texHeight
	 *            int テクスチャの高さ
	 * @param width
	 *            int 表面の幅
	 * @param height
	 *            int 表面の高さ
	 */
	public Plane(int texWidth, int texHeight, int width, int height) {
		makePlane(texWidth, texHeight, width, height);
	}

	/**
	 * コンストラクタ
	 * @param texWidth
	 *            int テクスチャの幅
	 * @param texHeight
	 *            int テクスチャの高さ
	 * @param width
	 *            int 表面の幅
	 * @param height
	 *            int 表面の高さ
	 * @param no
	 *            int テクスチャ番号
	 */
	public Plane(int texWidth, int texHeight, int width, int height, int no) {
		makePlane(texWidth, texHeight, width, height, no);
	}

	/**
	 * 平面を作成する。
	 */
	public void makePlane(int texWidth, int texHeight, int width, int height) {
		prim = new PrimitiveArray(4, 12288, 1);
		vertices = prim.getVertexArray();
		texCoords = prim.getTextureCoordArray();
		// Halves use integer division, so a width of 5 gives x from -2 to 2, a span of 4.
		vertices[0] = -width / 2;
		vertices[1] = height / 2;
		vertices[2] = 0;
		vertices[3] = width / 2;
		vertices[4] = height / 2;
		vertices[5] = 0;
		vertices[6] = width / 2;
		vertices[7] = -height / 2;
		vertices[8] = 0;
		vertices[9] = -width / 2;
		vertices[10] = -height / 2;
		vertices[11] = 0;
		// The texture coordinates are in texture units, from (0,0) at the top-left corner to
		// (texWidth, texHeight).
		texCoords[0] = 0;
		texCoords[1] = 0;
		texCoords[2] = texWidth;
		texCoords[3] = 0;
		texCoords[4] = texWidth;
		texCoords[5] = texHeight;
		texCoords[6] = 0;
		texCoords[7] = texHeight;
	}

	/**
	 * テクスチャを横に並んだ区画とみなし、no番目の区画を貼った平面を作成する。
	 */
	public void makePlane(int texWidth, int texHeight, int width, int height, int no) {
		prim = new PrimitiveArray(4, 12288, 1);
		
		vertices = prim.getVertexArray();
		texCoords = prim.getTextureCoordArray();
		
		vertices[0] = -width / 2;
		vertices[1] = height / 2;
		vertices[2] = 0;
		vertices[3] = width / 2;
		vertices[4] = height / 2;
		vertices[5] = 0;
		vertices[6] = width / 2;
		vertices[7] = -height / 2;
		vertices[8] = 0;
		vertices[9] = -width / 2;
		vertices[10] = -height / 2;
		vertices[11] = 0;
		// Selects cell no; with texWidth 32 and no 2, u runs from 64 to 96.
		texCoords[0] = texWidth * no;
		texCoords[1] = 0;
		texCoords[2] = texWidth * (no + 1);
		texCoords[3] = 0;
		texCoords[4] = texWidth * (no + 1);
		texCoords[5] = texHeight;
		texCoords[6] = texWidth * no;
		texCoords[7] = texHeight;
	}
};

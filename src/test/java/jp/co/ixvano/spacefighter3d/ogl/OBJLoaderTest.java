/*
 * Feeds OBJLoader small models held in strings and checks the per-face vertex, texture and normal
 * arrays it builds.
 */
package jp.co.ixvano.spacefighter3d.ogl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.docomostar.io.BufferedReader;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

class OBJLoaderTest {
	private static BufferedReader reader(String text) {
		return new BufferedReader(new StringReader(text));
	}

	@Test
	void loadsTriangleFacesFlipsTextureVAndNormalisesNormals() throws Exception {
		OBJLoader obj = new OBJLoader();
		// Each face expands into three vertices, and the four-vertex face is not loaded, so two
		// faces remain. Texture v becomes 1 - v, so 0.2 gives 0.8 and 0 gives 1. The normal (3, 0,
		// 4) has length 5 and becomes (0.6, 0, 0.8), while the zero normal comes out as (1, 0, 0).
		obj.loadData(reader("# model\nv 1 2 3\nv 4 5 6\nv 7 8 9\nvt 0.25 0.2\nvt 1 0\n"
			+ "vn 3 0 4\nvn 0 0 0\nf 1/1/1 2/2/2 3/1/2\nf 3/2/2 1/1/1 2/1/1\nf 1/1/1 2/2/2 3/1/1 1/1/1\n"));
		obj.normalizeNormals();
		assertEquals(2, obj.getNumFaces());
		assertArrayEquals(new float[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 7, 8, 9, 1, 2, 3, 4, 5, 6 }, obj.getVerts());
		assertArrayEquals(new float[] { 0.25f, 0.8f, 1, 1, 0.25f, 0.8f, 1, 1, 0.25f, 0.8f, 0.25f, 0.8f },
			obj.getTexCoords(), 1e-6f);
		assertArrayEquals(new float[] { 0.6f, 0, 0.8f, 1, 0, 0, 1, 0, 0, 1, 0, 0, 0.6f, 0, 0.8f, 0.6f, 0, 0.8f },
			obj.getNormals(), 1e-6f);
	}

	@Test
	void readsRepeatedSpacesAndFacesWithoutTextureOrNormalIndexes() throws Exception {
		OBJLoader obj = new OBJLoader();
		// Runs of spaces are accepted, and faces with only vertex indexes or vertex/texture pairs
		// still load. With no vn lines, the normal array is empty.
		obj.loadData(reader("v 1  2 3\nv 4 5   6\nv 7 8 9\nvt 0 0\nf 1  2 3\nf 3/1 2/1 1/1\n"));
		assertEquals(2, obj.getNumFaces());
		assertArrayEquals(new float[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 7, 8, 9, 4, 5, 6, 1, 2, 3 }, obj.getVerts());
		assertEquals(0, obj.getNormals().length);
	}

	@Test
	void calcCenterUsesOnlyVertexLines() throws Exception {
		String text = "v 10 0 0\nv 20 0 0\nv 30 2 0\nvt 0 0\nvt 1 0\nvt 0.5 1\n"
			+ "vn 0 0 2\nvn 0 0 2\nvn 0 0 2\nf 1/1/1 2/2/2 3/3/3\n";
		OBJLoader obj = new OBJLoader();
		// calcCenter is run first on the same text. Its x values 10, 20 and 30 then load as -0.5,
		// 0 and 0.5, so 20 becomes the centre, and the vn lines do not shift it.
		obj.calcCenter(reader(text));
		obj.loadData(reader(text));
		float[] v = obj.getVerts();
		assertArrayEquals(new float[] { -0.5f, 0, 0.5f }, new float[] { v[0], v[3], v[6] }, 1e-6f);
	}
}

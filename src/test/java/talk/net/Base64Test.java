package talk.net;

import static org.junit.Assert.*;

import org.junit.Test;

public class Base64Test
{
	@Test
	public void encodesAndDecodesAsStandardBase64()
	{
		// NUL-separated text is checked against the JDK encoder, so the output is standard base64.
		byte[] plain = "\0guest123\0guest123".getBytes();
		String encoded = Base64.encodeToString(plain, false);
		assertEquals(java.util.Base64.getEncoder().encodeToString(plain), encoded);
		assertArrayEquals(plain, Base64.decode(encoded.getBytes()));
		// Every length modulo 3, so each padding case is met.
		for (int n = 0; n < 5; n++)
		{
			byte[] bytes = new byte[n];
			for (int i = 0; i < n; i++)
				bytes[i] = (byte) (250 + i);
			assertArrayEquals(bytes, Base64.decode(Base64.encodeToString(bytes, false).getBytes()));
		}
	}
}

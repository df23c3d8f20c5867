/*
 * Logs XML traffic tag by tag for two independent channels, each with its own static growable
 * buffer shared by all callers. Each append places new bytes after any leftover partial tag.
 * extractTags then logs each segment ending in '>' and shifts the unfinished tail to the front.
 */
package talk.net;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import com.alnolia.util.GameLog;

public class XmlTagSplitter
{
	public static void appendText(ByteBuffer buffer, int len, String prefix)
	{
		// Growth restarts at 16384 and doubles until the content fits; for example, 16000 held
		// plus 1000 new gives 32768. The held bytes are copied over.
		if(textLength + len > textCapacity)
		{
			byte[] tmp = textBuffer;
			textCapacity = 16384;
			
			while(textCapacity < (textLength + len))
			{
				textCapacity *= 2;
			}
			
			textBuffer = new byte[textCapacity];
			System.arraycopy(tmp, 0, textBuffer, 0, textLength);
		}
		
		// Copies from index 0 of the backing array, so the buffer's position is ignored and the
		// buffer must be array-backed.
		System.arraycopy(buffer.array(), 0, textBuffer, textLength, len);
		textLength += len;
		textLength = XmlTagSplitter.extractTags(textBuffer, textLength, false, prefix);		
	}

	public static void appendStream(ByteBuffer buffer, int len, String prefix)
	{
		if(streamLength + len > streamCapacity)
		{
			byte[] tmp = streamBuffer;
			streamCapacity = 16384;
			
			while(streamCapacity < (streamLength + len))
			{
				streamCapacity *= 2;
			}
			
			streamBuffer = new byte[streamCapacity];
			System.arraycopy(tmp, 0, streamBuffer, 0, streamLength);
		}
		
		System.arraycopy(buffer.array(), 0, streamBuffer, streamLength, len);
		streamLength += len;
		streamLength = XmlTagSplitter.extractTags(streamBuffer, streamLength, true, prefix);
	}

	// logs every complete tag and moves the unfinished rest to the front; returns its length
	private static int extractTags(byte[] buffer, int length, boolean stream, String prefix)
	{
		int remaining = 0;

		if(length > 0)
		{
			int start = 0;
			int indent = 3;

			for(int i = 0; i < length; ++i)
			{
				if(buffer[i] == 0x3E)
				{
					boolean opening;

					// 0x3E is '>' and 0x2F is '/'. A '/' before '>' marks a self-closing tag. A
					// '/' as the segment's second byte marks a closing tag and drops the depth
					// before logging. Anything else raises the depth after logging.
					if(i > 0 && buffer[i - 1] == 0x2F)
					{
						opening = false;
					}
					else if((start + 1 < length) && (buffer[start + 1] == 0x2F))
					{
						indent -= 2;
						opening = false;
					}
					else
					{
						opening = true;
					}

					String tag;

					try
					{
						tag = new String(buffer, start, (i + 1) - start, "UTF-8");
					}
					catch(UnsupportedEncodingException e)
					{
						e.printStackTrace();
						tag = null;
					}

					// the indentation is counted but not applied to the tag
					for(int j = 1; j < indent; ++j)
					{
					}

					GameLog.logInfo(prefix, tag);

					if(opening)
					{
						indent += 2;
					}

					start = i + 1;
				}
			}

			// Bytes after the last '>' are kept; for example, "ab<x>cd" logs "ab<x>" and leaves
			// "cd" with length 2.
			remaining = length - start;
			System.arraycopy(buffer, start, buffer, 0, remaining);
		}

		return remaining;
	}

	private static int textLength = 0;
	private static int textCapacity = 16384;
	private static byte[] textBuffer = new byte[textCapacity];
	private static int streamLength = 0;
	private static int streamCapacity = 16384;
	private static byte[] streamBuffer = new byte[streamCapacity];
}

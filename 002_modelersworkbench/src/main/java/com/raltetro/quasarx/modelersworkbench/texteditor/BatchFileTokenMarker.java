package com.raltetro.quasarx.modelersworkbench.texteditor;

import org.syntax.jedit.*;
import org.syntax.jedit.tokenmarker.*;

import javax.swing.text.Segment;

/**
 * Batch script token marker.
 */
public class BatchFileTokenMarker extends TokenMarker
{
	public boolean supportsMultilineTokens()
	{
		return false;
	}

	/**
	 * Never carries state to the next line and always returns Token.NULL. A line starting with
	 * "rem", in any case, is one comment token.
	 */
	public byte markTokensImpl(byte token, Segment line, int lineIndex)
	{
		char[] array = line.array;
		int offset = line.offset;
		int lastOffset = offset;
		int length = line.count + offset;

		// a line starting with "rem" is a comment
		if(SyntaxUtilities.regionMatches(true,line,offset,"rem"))
		{
			addToken(line.count,Token.COMMENT1);
			return Token.NULL;
		}

		loop:	for(int i = offset; i < length; i++)
		{
			int i1 = (i+1);

			switch(token)
			{
			case Token.NULL:
				switch(array[i])
				{
				case ' ':
					// Only the first space ends the command word as KEYWORD1. Later spaces stay
					// inside the current token.
					if(lastOffset == offset)
					{
						addToken(i - lastOffset,Token.KEYWORD1);
						lastOffset = i;
					}
					break;
				case '"':
					addToken(i - lastOffset,token);
					token = Token.LITERAL1;
					lastOffset = i;
					break;
				case '%':
					addToken(i - lastOffset,token);
					lastOffset = i;
					// Needs at least three more characters with no space two ahead to open a
					// variable that runs to the closing '%'. Otherwise two characters such as "%1"
					// (or a lone '%' ending the line) become KEYWORD2.
					if(length - i > 3
					&& array[i + 2] != ' ')
					{
						token = Token.KEYWORD2;
						break;
					}
					else
					{
						int n = Math.min(2, length - i);
						addToken(n,Token.KEYWORD2);
						i += n;
						lastOffset = i;
						break;
					}
				case ':':
					// A colon counts as a label only as the first character of the line.
					if(i != offset)
						break;
					addToken(line.count,Token.LABEL);
					lastOffset = length;
					break loop;
				}
				break;
			case Token.LITERAL1:
				if(array[i] == '"')
				{
					addToken(i1 - lastOffset,token);
					token = Token.NULL;
					lastOffset = i1;
				}
				break;
			case Token.KEYWORD2:
				if(array[i] == '%')
				{
					addToken(i1 - lastOffset,token);
					token = Token.NULL;
					lastOffset = i1;
				}
				break;
			default:
				throw new InternalError("Invalid state: "+ token);
			}
		}

		// An unclosed quote or '%' at end of line is marked INVALID. A line with no space at all
		// is one command keyword.
		if(lastOffset != length)
		{
			if(token != Token.NULL)
				token = Token.INVALID;
			else if(lastOffset == offset)
				token = Token.KEYWORD1;

			addToken(length - lastOffset,token);
		}

		return Token.NULL;
	}
}

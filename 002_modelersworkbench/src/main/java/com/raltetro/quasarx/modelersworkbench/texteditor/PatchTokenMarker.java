/*
 * Colours each line of a diff as one whole-line token chosen only by its first character, so no
 * state ever carries from one line to the next.
 */
package com.raltetro.quasarx.modelersworkbench.texteditor;

import org.syntax.jedit.*;
import org.syntax.jedit.tokenmarker.*;

import javax.swing.text.Segment;

/**
 * Diff token marker.
 */
public class PatchTokenMarker extends TokenMarker
{
	public boolean supportsMultilineTokens()
	{
		return false;
	}

	public byte markTokensImpl(byte token, Segment line, int lineIndex)
	{
		// An empty line adds no token and ends in the plain state.
		if(line.count == 0)
			return Token.NULL;

		switch(line.array[line.offset])
		{
		case '+': case '>':
			addToken(line.count,Token.KEYWORD1);
			break;
		case '-': case '<':
			addToken(line.count,Token.KEYWORD2);
			break;
		case '@': case '*':
			addToken(line.count,Token.KEYWORD3);
			break;
		default:
			addToken(line.count,Token.NULL);
			break;
		}

		return Token.NULL;
	}
}

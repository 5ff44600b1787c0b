/*
 * Marks TeX lines: backslash control sequences become KEYWORD1, inline "$...$" and display
 * "$$...$$" math become KEYWORD2, and an unescaped '%' turns the rest of the line into a comment.
 * Math state survives across lines through the returned token, while a control word always ends at
 * line end. BDFORMULA and EDFORMULA are internal states for display math, opened and about to
 * close, and both are drawn as KEYWORD2.
 */
package com.raltetro.quasarx.modelersworkbench.texteditor;

import org.syntax.jedit.*;
import org.syntax.jedit.tokenmarker.*;

import javax.swing.text.Segment;

/**
 * TeX token marker.
 */
public class TeXTokenMarker extends TokenMarker
{
	// public static
	public static final byte BDFORMULA = 100;
	public static final byte EDFORMULA = 101;
	
	public byte markTokensImpl(byte token, Segment line, int lineIndex)
	{
		char[] array = line.array;
		int offset = line.offset;
		int lastOffset = offset;
		int length = line.count + offset;
		boolean backslash = false;

		loop: for(int i = offset; i < length; i++)
		{
			int i1 = (i+1);
			char c = array[i];
			
      // Letters extend the current run; a non-letter right after a backslash forms a one-character
      // control symbol such as "\%" or "\$", emitted together with the backslash and skipping the
      // checks below, so "\%" does not start a comment.
      if(Character.isLetter(c))
      	backslash = false;
      else if(backslash)
			{
				backslash = false;
				switch(token) {
				case Token.KEYWORD2: case EDFORMULA:
					token = Token.KEYWORD2;
					break;
				}
				addToken(i1 - lastOffset, token);
				switch(token) {
				case Token.KEYWORD1:
					token = Token.NULL;
					break;
				}
				lastOffset = i1;
				continue;
			}
			else
			{
				// Any other non-letter closes a control word and is scanned on its own below;
				// display math keeps its state and is drawn as KEYWORD2.
				addToken(i - lastOffset, token == BDFORMULA || token == EDFORMULA ? Token.KEYWORD2 : token);
				switch(token) {
				case Token.KEYWORD1:
					token = Token.NULL;
					break;
				}
				lastOffset = i;
			}

      
			switch(c) {
			case '\\':
				backslash = true;
				switch(token) {
				case Token.NULL:
					token = Token.KEYWORD1;
					addToken(i - lastOffset, Token.NULL);
					lastOffset = i;
					break;
				}
				break;
			case '$':
      		backslash = false;
				switch(token) {
				case Token.NULL:
					token = Token.KEYWORD2;
					addToken((i - lastOffset), Token.NULL);
					lastOffset = (i);
					break;
				case Token.KEYWORD1:
					token = Token.KEYWORD2;
					addToken((i - lastOffset), Token.KEYWORD1);
					lastOffset = (i);
					break;
				case Token.KEYWORD2:
					// A second '$' directly after the opening one turns inline math into display
					// math; for "$$x$$" the first '$' enters KEYWORD2, the second BDFORMULA, the
					// third EDFORMULA and the fourth closes it.
					if(i > offset && array[i - 1] == '$') {
						token = BDFORMULA;
					} else {
						token = Token.NULL;
						addToken(i1 - lastOffset, Token.KEYWORD2);
						lastOffset = i1;
					}
					break;
				case BDFORMULA:
					token = EDFORMULA;
					break;
				case EDFORMULA:
					token = Token.NULL;
					addToken(i1 - lastOffset, Token.KEYWORD2);
					lastOffset = (i1);
					break;
				}
				break;
			case '%':
				if(backslash)
					backslash = false;
				else
				{
					addToken(i - lastOffset, token);
					// An unescaped '%' makes everything from it to the line end a comment.
					addToken(length - i, Token.COMMENT1);
					lastOffset = length;
					break loop;
				}
				break;
			default:
				break;
			}
		}

		if(lastOffset != length) {
			switch(token) {
			case BDFORMULA: case EDFORMULA:
				addToken(length - lastOffset, Token.KEYWORD2);
				break;
			default:
				addToken(length - lastOffset, token);
				break;
			}
		}
		
		// A control word never carries onto the next line, so KEYWORD1 is reset before returning.
		switch(token) {
		case Token.KEYWORD1:
			token = Token.NULL;
			break;
		}
		
		return token;
	}
}

/*
 * Splits each shell script line into tokens with a state machine whose state is the token byte
 * passed in and returned for the next line. Command words, variables, quoted strings, comments and
 * here-documents each get their own token type, while commandState tracks whether the scanner is
 * before, inside or after the first word of a command. A here-document's terminator is stored in
 * the lineInfo entry of the line that opened it and copied forward line by line until a line
 * equals it.
 */
package com.raltetro.quasarx.modelersworkbench.texteditor;

import org.syntax.jedit.*;
import org.syntax.jedit.tokenmarker.*;

import javax.swing.text.Segment;

/**
 * Shellscript token marker.
 */
public class ShellScriptTokenMarker extends TokenMarker
{
	public byte markTokensImpl(byte token, Segment line, int lineIndex)
	{
		char[] array = line.array;
		byte commandState = NO;
		int offset = line.offset;
		int lastOffset = offset;
		int length = line.count + offset;
		boolean backslash = false;

		// terminate heredoc first
		if(token == Token.LITERAL1 && lineIndex != 0
			&& lineInfo[lineIndex - 1].obj != null)
		{
			// A double-quoted string continuing from the previous line cannot reach here, because
			// opening a '"' string clears that line's obj, so only here-document lines find a
			// terminator.
			String terminator = (String)lineInfo[lineIndex - 1].obj;
			// The terminator matches only when the whole line equals it exactly and
			// case-sensitively; after "cat <<EOF" the terminator is "EOF", and a line "EOF " with
			// a trailing space does not end the here-document.
			if(terminator != null
				&& terminator.length() == line.count
				&& SyntaxUtilities.regionMatches(false,line,offset,
					terminator))
			{
				addToken(line.count,Token.LITERAL1);
				return Token.NULL;
			}
			else
			{
				addToken(line.count,Token.LITERAL1);
				// Copying the terminator forward lets the next line's check find it on its
				// immediate predecessor.
				lineInfo[lineIndex].obj = terminator;
				return Token.LITERAL1;
			}
		}

		loop: for(int i = offset; i < length; i++)
		{
			int i1 = (i+1);

			char c = array[i];
			if(c == '\\')
			{
				// Toggling makes a pair "\\" cancel out; the flag only escapes the next character
				// in the cases that test it.
				backslash = !backslash;
				continue;
			}

			switch(token)
			{
			case Token.NULL:
				switch(c)
				{
				case '&': case ';': case '|':
					if(backslash)
						backslash = false;
					else
					{
						// command && (comd2 ; comd3 ; comd4)
						commandState = NO;
					}
					break;
				case '(': case ')': case '\t': case ' ':
					// must be inside a command if the last
					// state was a command
					backslash = false;
					// WORD means the scanner is inside the first word of a command; a space, tab
					// or parenthesis ends it as KEYWORD1 and moves to IN, so in "ls -l" the space
					// at position 2 emits "ls" as the command.
					if(commandState == WORD)
					{
						addToken(i - lastOffset,
							Token.KEYWORD1);
						lastOffset = i;
						commandState = IN;
					}
					continue;
				case '=':
					backslash = false;
					// must be inside a command if the last
					// state was a command
					if(commandState == WORD)
					{
						// '=' ends the word as a plain token, so in "FOO=bar" the name is not
						// coloured as a command.
						addToken(i - lastOffset,
							token);
						lastOffset = i;
						commandState = IN;
					}
					continue;
				case '$':
					if(backslash)
						backslash = false;
					else
					{
						addToken(i - lastOffset,token);
						// must be in a command
						commandState = IN;
						lastOffset = i;
						// "$(" leaves the state plain so command substitution is scanned as
						// ordinary text, "${" enters LVARIABLE, and any other following character
						// starts a KEYWORD2 name; a '$' ending the line also becomes KEYWORD2.
						if(length - i >= 2)
						{
							switch(array[i1])
							{
							case '(':
								break;
							case '{':
								token = LVARIABLE;
								break;
							default:
								token = Token.KEYWORD2;
								break;
							}
						}
						else
							token = Token.KEYWORD2;
					}
					break;
				case '\'':
					if(backslash)
						backslash = false;
					else
					{
						addToken(i - lastOffset,token);
						// must be in a command
						commandState = IN;
						token = Token.LITERAL2;
						lastOffset = i;
					}
					break;
				case '"':
					if(backslash)
						backslash = false;
					else
					{
						addToken(i - lastOffset,token);
						// must be in a command
						commandState = IN;
						token = Token.LITERAL1;
						lineInfo[lineIndex].obj = null;
						lastOffset = i;
					}
					break;
				case '<':
					if(backslash)
						backslash = false;
					else if(length - i > 1 && array[i1] == '<')
					{
						// <<EOF here doc
						addToken(i - lastOffset,token);
						token = Token.LITERAL1;
						lastOffset = i;
						// The terminator is everything after "<<" to the end of the line, taken
						// verbatim: "cat <<EOF" stores "EOF", while "<< EOF" stores " EOF" with
						// its space.
						lineInfo[lineIndex].obj = new String(
							array,i+2,length-(i+2));
					}
					break;
				case '#':
					if(backslash)
						backslash = false;
					else
					{
						// the rest of the line is a comment
						addToken(i - lastOffset,token);
						addToken(length - i,Token.COMMENT1);
						lastOffset = length;
						break loop;
					}
					break;
				default:
					backslash = false;
					if(Character.isLetter(c)
						&& commandState == NO)
					{
						addToken(i - lastOffset,token);
						lastOffset = i;
						// Moves NO to WORD; this runs only when the state is NO, at the first
						// letter of a command.
						commandState++;
					}
					break;
				}
				break;
			case Token.LITERAL2:
				if(backslash)
					backslash = false;
				else if(c == '\'')
				{
					// A closed single-quoted string is drawn as LITERAL1 even though its state is
					// LITERAL2, so both quote styles get the same colour.
					addToken(i1 - lastOffset,Token.LITERAL1);
					// must be in a command
					commandState = IN;
					token = Token.NULL;
					lastOffset = i1;
				}
				else
					backslash = false;
				break;
			case Token.LITERAL1:
				if(backslash)
					backslash = false;
				else if(c == '"')
				{
					addToken(i1 - lastOffset,token);
					// must be in a command
					commandState = IN;
					token = Token.NULL;
					lastOffset = i1;
				}
				else
					backslash = false;
				break;
			case Token.KEYWORD2:
				backslash = false;
				if(Character.isLetterOrDigit(c) || c == '_')
					/*
					 * Containing all LETTER and DIGIT,
					 * still a variable name
					 */
					break;
					
				if(i != offset
					&& array[i - 1] == '$')
				{
					/*
					 * Previous is '$', so this single
					 * character is the variable name
					 */
					addToken(i1 - lastOffset,token);
					lastOffset = i1;
					token = Token.NULL;
					break;
				}
				
				// Now it must be a single non-LETTER/DIGIT
				addToken(i - lastOffset,token);
				token = Token.NULL;
				lastOffset = i;
				break;
			case LVARIABLE:
				backslash = false;
				// The whole "${...}" including both braces is drawn as KEYWORD2.
				if(c == '}')
				{
					addToken(i1 - lastOffset,Token.KEYWORD2);
					token = Token.NULL;
					lastOffset = i1;
				}
				break;
			default:
				throw new InternalError("Invalid state: "+ token);
			}
		}

		switch(token)
		{
		case Token.NULL:
			// A command word still open at the end of the line, such as a line holding just "ls",
			// is emitted as KEYWORD1.
			if(commandState == WORD)
			{
				addToken(length - lastOffset,Token.KEYWORD1);
				break;
			}
			// fall through
		case Token.LITERAL1:
		default:
			addToken(length - lastOffset,token);
			break;
		case Token.LITERAL2:
			addToken(length - lastOffset,Token.LITERAL1);
			break;
		// Variables never continue past a line: a plain one ends normally, an unclosed "${" is
		// marked INVALID, and both reset to NULL, whereas quoted strings return their state to
		// continue on the next line.
		case Token.KEYWORD2:
			addToken(length - lastOffset,token);
			token = Token.NULL;
			break;
		case LVARIABLE:
			addToken(length - lastOffset,Token.INVALID);
			token = Token.NULL;
			break;
		}

		return token;
	}

	// public members
	public static final byte LVARIABLE = 100;

	// private members
	private static final int NO		= 0;
	private static final int WORD		= 1;
	private static final int IN		= 2;
}

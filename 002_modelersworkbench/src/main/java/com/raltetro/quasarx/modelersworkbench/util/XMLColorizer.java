/*
 * Applies colour and font attributes to a StyledDocument that already holds an XML string, by
 * parsing the string with a small recursive-descent reader. mOffset counts characters consumed and
 * is used as the document position in each setCharacterAttributes call, so the document text must
 * match the string passed to colorize. A one-character putback buffer gives the parser lookahead,
 * and tags, attribute names and attribute values each get one of three shared attribute sets.
 * Parsing stops silently at the first unexpected character, keeping whatever was already coloured.
 */
package com.raltetro.quasarx.modelersworkbench.util;

import com.raltetro.quasar.util.Assertion;

import java.awt.Color;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Colorizes an XML string.
 *
 */
class XMLColorizer {

  static char CR = '\r';
  static char NL = '\n';
  static Color sBackgroundColor = new Color(237, 237, 237);

  /**
   * These sets are static, shared by all instances; each constructor re-applies the same colours
   * to them.
   */
  static SimpleAttributeSet mAttributeValue = new SimpleAttributeSet();
  static SimpleAttributeSet mTag = new SimpleAttributeSet();
  static SimpleAttributeSet mAttributeName = new SimpleAttributeSet();

  StringReader mReader;
  StyledDocument mDocument;
  int mOffset;
  boolean mPutback;
  char mPutbackChar;
  char[] mBuffer;

  XMLColorizer(StyledDocument document) {
    StyleConstants.setForeground(mAttributeValue, new Color(0, 127, 0));
    StyleConstants.setBackground(mAttributeValue, sBackgroundColor);

    StyleConstants.setForeground(mAttributeName, new Color(0, 0, 255));
    StyleConstants.setBackground(mAttributeName, sBackgroundColor);

    StyleConstants.setForeground(mTag, new Color(0, 0, 127));
    StyleConstants.setBold(mTag, true);
    StyleConstants.setBackground(mTag, sBackgroundColor);

    mPutback = false;
    mBuffer = new char[1024];
    mDocument = document;
  }

  void colorize(String xml) {
    mReader = new StringReader(xml);
    mOffset = 0;

    try {
      skipWhiteSpace();	// now at the first non-whitespace character
      if(ready()) {
	expect(read(), '<');
	tag();
      }
    } catch(Exception e) {
      // no action
    }
  }

  boolean ready() throws IOException {
    return mPutback || mReader.ready();
  }

  boolean isEOF() throws IOException {
    return !ready();
  }

  void putback(char ch) {
    Assertion.check(!mPutback, "double putback");

    mPutbackChar = ch;
    mPutback = true;
    // mOffset stays equal to characters actually consumed: read steps it forward, putback steps it
    // back, and peek leaves it unchanged.
    --mOffset;
  }

  char peek() throws IOException {
    if(mPutback)
      return mPutbackChar;

    mPutback = true;
    return(mPutbackChar = (char)mReader.read());
  }

  char read() throws IOException {
    char ch;

    if(mPutback) {
      ch = mPutbackChar;
      mPutback = false;
    } else {
      // A "\r\n" pair is read as the single '\n' and counted once, so offsets follow text whose
      // line ends are single newlines.
      if((ch = (char)mReader.read()) == CR)
	ch = (char)mReader.read();
    }

    ++mOffset;
    return ch;
  }

  void skipWhiteSpace() throws IOException {
    for(char ch; !isEOF();) {
      if(!Character.isWhitespace(ch = read())) {
	putback(ch);
	break;
      }
    }
  }

  void expect(char ch, char expected) throws Exception {
    if(ch != expected)
      throw new Exception("expected " + expected);
  }

  boolean isIdentifier(char ch) {
    return Character.isLetterOrDigit(ch) || ch == '-' || ch == '_';
  }

  String identifier() throws IOException {
    int k;
    // Reads until a non-identifier character, which is put back and excluded by decrementing k;
    // "item>" returns "item" and leaves '>' to be read next.
    for(k = 0; isIdentifier(mBuffer[k++] = read()););
    putback(mBuffer[--k]);
    return new String(mBuffer, 0, k);
  }

  String tag(boolean open) throws Exception {
    char ch = '.';
    // The position points at the '<' the caller already consumed, so the tag colour covers "<name"
    // or "</name".
    int position = mOffset - 1;

    if(!open)
      expect(ch = read(), '/');

    String tagName = identifier();
    mDocument.setCharacterAttributes(position, mOffset - position, mTag, true);

    if(open) {
      skipWhiteSpace();

      // Each attribute must start with a letter and take the form name = "value"; the value colour
      // covers both quotes.
      for(; Character.isLetter(ch = read());) {
	putback(ch);

	position = mOffset;
	identifier();
	mDocument.setCharacterAttributes(position, mOffset - position,
					 mAttributeName, true);

	skipWhiteSpace();
	expect(ch = read(), '=');
	skipWhiteSpace();

	position = mOffset;
	for(expect(ch = read(), '"'); (ch = read()) != '"';) {
	  // (char)-1 is what the reader yields at the end of the text
	  if(ch == (char)-1)
	    throw new Exception("expected \"");
	}
	mDocument.setCharacterAttributes(position, mOffset - position, mAttributeValue, true);

	skipWhiteSpace();
      }

      // "/>" closes an empty element: both characters are coloured and null tells tag() there is
      // no content to scan.
      if(ch == '/') {
	expect(ch = read(), '>');
	mDocument.setCharacterAttributes(mOffset - 2, 2, mTag, true);
	return null;
      }

      putback(ch);
    }

    expect(ch = read(), '>');
    mDocument.setCharacterAttributes(mOffset - 1, 1, mTag, true);
    return tagName;
  }

  void tag() throws Exception {
    String name;

    // Text between tags is skipped; a '<' followed by '/' is taken as this element's end tag
    // without checking its name, and any other '<' recurses into a child element.
    if((name = tag(true)) != null) {
      for(char ch;;) {
	if((ch = read()) == '<') {
	  if((ch = peek()) == '/') {
	    tag(false);
	    return;
	  }
	  tag();
	} else if(ch == (char)-1) {
	  // end of text without a closing tag
	  return;
	}
      }
    }
  }

} // end of XMLColorizer declaration

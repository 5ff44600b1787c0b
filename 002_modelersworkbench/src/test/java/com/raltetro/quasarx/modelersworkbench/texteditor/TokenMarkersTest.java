/*
 * Turns each marker's tokens into one comparable string. Each token appears as NAME[text], and
 * each line ends with "|". tokens drives the text area's marker line by line. name maps a token id
 * back to the name of its constant on Token through reflection.
 */
package com.raltetro.quasarx.modelersworkbench.texteditor;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.swing.text.Segment;

import org.junit.Test;
import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.tokenmarker.Token;
import org.syntax.jedit.tokenmarker.TokenMarker;

/**
 * Each marker, set on a JEditTextArea, splits its sample lines into the right tokens.
 */
public class TokenMarkersTest {
	/**
	 * Lines are marked in order from 0, and summing token lengths into offset cuts out each
	 * token's text. For "echo 50%", echo covers 0 to 4, " 50" covers 4 to 7 and % covers 7 to 8.
	 */
	static String tokens(TokenMarker marker, String text) throws Exception {
		JEditTextArea area = new JEditTextArea();
		area.setTokenMarker(marker);
		area.setText(text);
		StringBuffer result = new StringBuffer();
		for (int line = 0; line < area.getLineCount(); line++) {
			Segment segment = new Segment();
			area.getLineText(line, segment);
			int offset = 0;
			// Each line's chain ends at an END token. Marking passes the line index, so state
			// carries from line to line, as the here-document and the XML comment below need.
			for (Token token = area.getTokenMarker().markTokens(segment, line); token.id != Token.END; token = token.next) {
				result.append(name(token.id) + "[" + area.getLineText(line).substring(offset, offset + token.length) + "] ");
				offset += token.length;
			}
			result.append("| ");
		}
		// trim drops the space after the last "|".
		return result.toString().trim();
	}

	/**
	 * The fields are static, so getByte(null) reads them; END is never returned, and an id
	 * matching no other byte field gives "?".
	 */
	static String name(byte id) throws Exception {
		for (Field field : Token.class.getFields())
			if (field.getType() == byte.class && field.getByte(null) == id && !field.getName().equals("END"))
				return field.getName();
		return "?";
	}

	@Test
	public void markersSplitLines() throws Exception {
		// In batch files, echo and REM lines, %PATH% and %1 variables and a :label line are
		// marked, and a lone trailing % is its own KEYWORD2.
		assertEquals("KEYWORD1[echo] NULL[ ] LITERAL1[\"hi\"] NULL[ ] KEYWORD2[%PATH%] NULL[ ] KEYWORD2[%1] | "
			+ "LABEL[:loop] | COMMENT1[REM note] | KEYWORD1[echo] NULL[ 50] KEYWORD2[%] |",
			tokens(new BatchFileTokenMarker(), "echo \"hi\" %PATH% %1\n:loop\nREM note\necho 50%"));
		assertEquals("KEYWORD1[+added] | KEYWORD2[-removed] | KEYWORD3[@@ -1 +1 @@] | NULL[context] |",
			tokens(new PatchTokenMarker(), "+added\n-removed\n@@ -1 +1 @@\ncontext"));
		// In shell scripts, the here-document opened by <<EOF stays LITERAL1 up to and including
		// the EOF line, and ls is a keyword again after it.
		assertEquals("KEYWORD1[echo] NULL[ ] KEYWORD2[$HOME] NULL[ ] LITERAL1[\"a $x\"] NULL[ ] COMMENT1[# c] | "
			+ "KEYWORD1[cat] NULL[ ] LITERAL1[<<EOF] | LITERAL1[text] | LITERAL1[EOF] | KEYWORD1[ls] |",
			tokens(new ShellScriptTokenMarker(), "echo $HOME \"a $x\" # c\ncat <<EOF\ntext\nEOF\nls"));
		// In TeX, math opened by $$ on one line continues on the next until the closing $$.
		assertEquals("KEYWORD1[\\section] NULL[{A] NULL[}] NULL[ ] KEYWORD2[$x] KEYWORD2[$] NULL[ ] COMMENT1[% c] | "
			+ "KEYWORD2[$] KEYWORD2[$a] KEYWORD2[+b] | KEYWORD2[c] KEYWORD2[$] KEYWORD2[$] NULL[ d] |",
			tokens(new TeXTokenMarker(), "\\section{A} $x$ % c\n$$a+b\nc$$ d"));
		// In XML, a comment begun on one line stays COMMENT1 on the next up to -->.
		assertEquals("KEYWORD1[<a href=\"x\">] NULL[t ] KEYWORD2[&amp;] NULL[ ] COMMENT1[<!-- c] | COMMENT1[-->] KEYWORD1[</a>] |",
			tokens(new XMLTokenMarker(), "<a href=\"x\">t &amp; <!-- c\n--></a>"));
	}
}

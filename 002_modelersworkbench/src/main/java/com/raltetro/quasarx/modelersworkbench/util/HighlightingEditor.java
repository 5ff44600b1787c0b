package com.raltetro.quasarx.modelersworkbench.util;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

/**
 * Base class of text editors with highlighting.
 *
 */
public class HighlightingEditor extends JTextPane {

  protected StyledDocument mDocument;

  public HighlightingEditor() {
    setup();
  }

  /**
   * Runs inside the constructor, so subclass field initializers already see mDocument. A later
   * setDocument does not update it.
   */
  void setup() {
    mDocument = (StyledDocument)getDocument();
  }

} // end of HighlightingEditor declaration

package com.raltetro.quasarx.modelersworkbench.util;

/**
 * Colorized XML document editor.
 *
 */
public class XMLEditor extends HighlightingEditor {

  /**
   * Initialized after the HighlightingEditor constructor has run, so mDocument is already set.
   */
  XMLColorizer mColorizer = new XMLColorizer(mDocument);

  /**
   * Colours the whole text again on every setText.
   */
  public void setText(String string) {
    super.setText(string);
    mColorizer.colorize(string);
  }

} // end of XMLEditor declaration

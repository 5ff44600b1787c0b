/*
 * Offers prefix completion in a text field: typing at the end of the text narrows a length-sorted
 * list of candidates to those starting with the text and fills in the longest start they share.
 * Document events reach handleChange, which calls complete, and complete narrows mCurrentChoices
 * and recurses until no more shared characters remain. The completed text is written back later on
 * the event thread by Setter, with mSilent set so that the write does not start completion again.
 */
package com.raltetro.quasarx.modelersworkbench;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CompletingTextField extends JTextField {
  protected String[] mValues;
  /**
   * Candidates still possible for the current text; setChoices resets them to the full mValues and
   * complete narrows them.
   */
  protected String[] mCurrentChoices;
  protected String mLastValidPrefix = "";
  protected boolean mSilent = false;
  protected boolean mMatch = false;

  /**
   * Runs later on the event thread because a document cannot be changed from inside its own
   * listener; the caret goes to the end so further typing extends the completion.
   */
  class Setter implements Runnable {
    public void run() {
      if (mNewPrefix != null) {
        mSilent = true;
        if (mNewPrefix != null) {
          setText(mNewPrefix);
          setCaretPosition(mNewPrefix.length());
        }
        mNewPrefix = null;
        mSilent = false;
      }
    }
  }
  protected Setter mSetter = new Setter();
  protected Object mCondition = new Object();
  protected String mNewPrefix;

  public CompletingTextField(String[] values, boolean initialComplete) {
    if (values != null) {
      setValues(values);
    }
    setup();

    if (initialComplete) {
      mSilent = true;
      setTextContent(setPrefix(complete("")));
      mSilent = false;
    }
  }

  public void setTextContent(String prefix) {
    mNewPrefix = prefix;
    SwingUtilities.invokeLater(mSetter);
  }

  public void setValues(String[] values) {
    mValues = values;
    setChoices(values);
  }

  /**
   * Merges values into the current ones through a set, which drops duplicates and loses order,
   * then resets the choices to the full merged list; mValues must already be set.
   */
  public void addValues(String[] values) {
    Set valueSet = new HashSet();

    for (int i = 0; i < mValues.length; i++) {
      valueSet.add(mValues[i]);
    }

    for (int i = 0; i < values.length; i++) {
      valueSet.add(values[i]);
    }

    setChoices(mValues = (String[]) valueSet.toArray(new String[valueSet.size()]));
  }

  protected void setChoices(String[] values) {
    mCurrentChoices = new String[values.length];
    for (int i = 0; i < values.length; i++) {
      mCurrentChoices[i] = values[i];
    }
    // Shorter strings come first, and equal lengths keep their order because object sorts are
    // stable.
    Arrays.sort(mCurrentChoices, new Comparator() {
	public int compare(Object o1, Object o2) {
	  int len1 = ((String) o1).length();
	  int len2 = ((String) o2).length();

	  if (len1 == len2 ) {
	    return 0;
	  }
	  if (len1 < len2) {
	    return -1;
	  }
	  return 1;
	}
      });
  }

  private void setup() {
    getDocument().addDocumentListener(new DocumentListener() {
	/**
	 * Gives notification that an attribute or set of attributes changed.
	 *
	 * @param e the document event
	 */
	public void changedUpdate(DocumentEvent e) { }

	/**
	 * Gives notification that there was an insert into the document.  The
	 * range given by the DocumentEvent gives the entire range of text that
	 * was inserted.
	 *
	 * @param e the document event
	 */
	public void insertUpdate(DocumentEvent e)  {
	  handleChange(e);
	}

	/**
	 * Gives notification that a portion of the document has been
	 * removed.  The range is given in terms of what the view last
	 * saw (that is, before updating sticky positions).
	 *
	 * @param e the document event
	 */
	public void removeUpdate(DocumentEvent e)  {
	  handleChange(e);
	}
      });
  }


  void handleChange(DocumentEvent e) {
    if (!mSilent) {
      String text = getText();

      if (e.getType() == DocumentEvent.EventType.INSERT) {
	// Completes only when the inserted text starts at the caret and reaches the end of the text,
	// that is, when typing at the end.
	if (getCaretPosition() == e.getOffset() && getCaretPosition() + e.getLength() == text.length()) {
	  // If the text no longer begins with the last valid prefix, the narrowed choices are stale,
	  // so they are rebuilt from all values.
	  String t = text.substring(0, Math.min(mLastValidPrefix.length(), text.length()));
	  if (!t.equals(mLastValidPrefix)) {
	    recomputeChoices(t);
	  }

	  String completion = complete(text);
	  if (completion != null) {
	    setTextContent(setPrefix(completion));
	  }
	}
      } else if (e.getType() == DocumentEvent.EventType.REMOVE && hasFocus()) {
	recomputeChoices(text);
      }
    }
  }

  public String getLastValidPrefix() {
    return mLastValidPrefix;
  }

  String setPrefix(String str) {
    return mLastValidPrefix = (str != null ? str : "");
  }

  void recomputeChoices(String prefix) {
    setChoices(mValues);
    setPrefix(complete(prefix));
  }

  /**
   * Returns null when no choice starts with prefix. For example, choices abc and abd with prefix a
   * leave bc and bd, which share b, so the result is ab; narrowing to those two and recursing on
   * ab finds nothing shared and returns ab.
   */
  protected String complete(String prefix) {
    String commonSuffix = null;
    ArrayList nextChoices = new ArrayList();


    mMatch = false;
    for (int i = 0; i < mCurrentChoices.length; i++) {
      String choice = mCurrentChoices[i];
      if (choice.startsWith(prefix)) {
	nextChoices.add(choice);
	if (prefix.length() == choice.length()) {
	  mMatch = true;
	}
	String rest = choice.substring(prefix.length());
	if (commonSuffix != null) {
	  int j = 0;
	  for (j=0; j < Math.min(rest.length(),commonSuffix.length())
		 && rest.charAt(j) == commonSuffix.charAt(j);
	       j++) {
	  }
	  if (j != commonSuffix.length()) {
	    commonSuffix = commonSuffix.substring(0,j);
	  }
	} else {
	  commonSuffix = rest;
	}
      }
    }

    if (nextChoices.isEmpty()) {
      return null;
    } else {
      String completion = prefix + commonSuffix;

      // On an exact match the choices stay unnarrowed and no further recursion happens.
      if (mMatch) {
	handleMatch(completion);
      } else {
	setChoices((String[]) nextChoices.toArray(new String[nextChoices.size()]));

	if (commonSuffix.length() > 0) {
	  completion = complete(completion);
	}
      }
      return completion;
    }
  }

  public boolean checkMatch() {
    return checkMatch(getText());
  }

  public boolean checkMatch(String value) {
    for (int i = 0; i < mCurrentChoices.length; i++) {
      String choice = mCurrentChoices[i];
      if (choice.equals(value)) {
	mMatch = true;
	return true;
      }
    }
    mMatch = false;
    return false;
  }

  public boolean isSilent() {
    return mSilent;
  }

  public void setSilent(boolean s) {
    mSilent = s;
  }

  /**
   * Hook that complete calls when a choice equals the typed prefix; it does nothing here.
   */
  public void handleMatch(String match) {
  }

  public boolean isMatching() {
    return mMatch;
  }
}

/*
 * Editable JComboBox whose editor is a CompletingTextField that holds the choice lists. Whenever
 * the field sets its current choices, the anonymous subclass copies them into the combo's item
 * list. The field's mSilent flag is shared: ComboBoxEditor.setItem ignores items while it is true,
 * so refilling the list or loading a value does not overwrite the typed text. Matches found by the
 * field are passed to handleMatch, which subclasses override.
 */
package com.raltetro.quasarx.modelersworkbench;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class CompletingTextComboBox extends JComboBox {
	CompletingTextField	mEditor;
	
	static class ComboBoxEditor extends BasicComboBoxEditor {
		
		private final CompletingTextComboBox owner;
		
		public ComboBoxEditor(CompletingTextComboBox owner, CompletingTextField editor) {
			this.owner = owner;
			this.editor = editor;
		}
		
		public void setItem(Object object) {
			if (!owner.mEditor.mSilent) {
				super.setItem(object);
			}
		}
	}
	
	public CompletingTextComboBox(String[] values, String selection) {
		super();
		
		setEditable(true);
		
		setEditor(new ComboBoxEditor(this, mEditor = new CompletingTextField(null, false) {
			protected void setChoices(String[] choices) {
				super.setChoices(choices);
				
				// Removing and adding items changes the combo's selection, which Swing passes to
				// the editor through setItem; the silence keeps the text the user typed.
				mSilent = true;

				removeAllItems();
				
				for (int i = 0;i < mCurrentChoices.length;i++) {
					addItem(mCurrentChoices[i]);
				}				

				mSilent = false;
			}			
			
			public void handleMatch(String match) {
				CompletingTextComboBox.this.handleMatch(match);
			}
		}));
		// Silenced while the initial values and selection are loaded, then switched back on.
		mEditor.mSilent = true;
		
		setValues(values);
		
		if (selection != null) {
			setText(selection);
		}
		
		mEditor.mSilent = false;
	}

	public void setText(String text) {
		mEditor.setText(text);
	}
	
	public String getText() {
		return mEditor.getText();
	}
	
	public void setValues(String[] newValues) {
		mEditor.setValues(newValues);
	}
	
	public void addValues(String[] newValues) {
		mEditor.addValues(newValues);
	}
	
	public boolean isMatching() {
		return mEditor.isMatching();
	}
	
	public boolean checkMatch() {
		return mEditor.checkMatch();
	}

	/**
	 * Does nothing by default; subclasses override it to react to a completed match.
	 */
	public void handleMatch(String selection) {
	}
}

package com.raltetro.quasarx.modelersworkbench;

import static org.junit.Assert.*;

import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Multiplicity;

import java.sql.Types;

import org.junit.Test;

public class PropertyEditorsTest extends EditingFixture {
	/**
	 * The enumerations (multiplicity, JDBC type) are combo boxes that write the chosen value back;
	 * a reference completes what is typed, marks an invalid value and follows its link.
	 */
	@Test
	public void enumerationsWriteBackAndReferencesCompleteCheckAndLink() throws Throwable {
		XMLViewPanel person = open("Person");
		Model.Relationship address = ((Model.ClassDescriptor) person.getXMLRoot()).getRelationship("address");
		edt(() -> person.getXMLPanel().selectNode(address));
		MultiplicityVisualizer multiplicity = shown(person, MultiplicityVisualizer.class, null);
		assertSame(Multiplicity.ZERO_OR_ONE, multiplicity.getSelectedItem());
		edt(() -> multiplicity.setSelectedItem(Multiplicity.MANY));
		assertSame(Multiplicity.MANY, address.getMultiplicity());
		assertTrue(person.getXMLView().mNode.isDirty());

		EntityReferenceVisualizer to = shown(person, EntityReferenceVisualizer.class, "to");
		edt(() -> to.mComboBox.setText(""));
		edt(() -> to.mComboBox.mEditor.replaceSelection("sa"));
		assertEquals("sample", to.mComboBox.getText());
		edt(() -> to.mComboBox.mEditor.replaceSelection(".Nowhere"));
		assertEquals("sample.Nowhere", address.getTo());
		assertEquals("no entity-type sample.Nowhere", to.mSignalPanel.getToolTipText());
		assertFalse(to.mLink.isVisible());
		edt(() -> to.mComboBox.setText("sample.Address"));
		assertNull(to.mSignalPanel.getToolTipText());
		edt(() -> to.mLink.doClick());
		assertEquals("Address", sWorkbench.getTree().getSelectedTreeNode().getName());

		edt(() -> sWorkbench.getTree().selectType("sample.Name"));
		XMLViewPanel type = ((XMLView) sWorkbench.getActiveView()).getPanel();
		Model.Specializer text = (Model.Specializer) ((Model.AttributeType) type.getXMLRoot()).getSpecializer();
		edt(() -> type.getXMLPanel().selectNode(text));
		edt(() -> shown(type, JDBCTypeVisualizer.class, null).setSelectedItem("INTEGER"));
		assertEquals(Types.INTEGER, text.getJdbcType());

		XMLViewPanel pool = open("shop");
		Model.MapClass map = (Model.MapClass) ((Model.Pool) pool.getXMLRoot()).getORMapping().getChildren().getFirst();
		edt(() -> pool.getXMLPanel().selectNode((Model.MapAttribute) map.getChildren().getFirst()));
		edt(() -> shown(pool, ColumnReferenceVisualizer.class, null).mLink.doClick());
		assertSame(((Model.Pool) pool.getXMLRoot()).getTables().getTable("APP.PERSON").getColumn("NAME"),
			pool.getXMLPanel().getCurrentNode());
	}
}

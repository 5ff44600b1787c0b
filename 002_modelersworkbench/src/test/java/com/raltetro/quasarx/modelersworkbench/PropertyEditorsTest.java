/*
 * Works through the property editors shown for a selected node, using EditingFixture's open, shown
 * and edt helpers and its shared sWorkbench. Each step selects a model node, finds its visualizer,
 * changes it on the event thread and then checks the model object itself, so the asserts show the
 * edit reached the model and not just the widget.
 */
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
		XMLViewPanel customer = open("Customer");
		Model.Relationship orders = ((Model.ClassDescriptor) customer.getXMLRoot()).getRelationship("orders");
		edt(() -> customer.getXMLPanel().selectNode(orders));
		// The sample's orders relationship starts as ZERO_OR_MANY; picking MANY must change the
		// model and mark the view's node dirty.
		MultiplicityVisualizer multiplicity = shown(customer, MultiplicityVisualizer.class, null);
		assertSame(Multiplicity.ZERO_OR_MANY, multiplicity.getSelectedItem());
		edt(() -> multiplicity.setSelectedItem(Multiplicity.MANY));
		assertSame(Multiplicity.MANY, orders.getMultiplicity());
		assertTrue(customer.getXMLView().mNode.isDirty());

		EntityReferenceVisualizer to = shown(customer, EntityReferenceVisualizer.class, "to");
		// The field is cleared first so completion starts from nothing; replaceSelection acts as
		// typing, and "sh" must be completed to "shop".
		edt(() -> to.mComboBox.setText(""));
		edt(() -> to.mComboBox.mEditor.replaceSelection("sh"));
		assertEquals("shop", to.mComboBox.getText());
		// Typing on after the completion gives a name with no entity: the model still takes it,
		// the signal panel explains why in its tooltip, and the link button hides.
		edt(() -> to.mComboBox.mEditor.replaceSelection(".Nowhere"));
		assertEquals("shop.Nowhere", orders.getTo());
		assertEquals("no entity-type shop.Nowhere", to.mSignalPanel.getToolTipText());
		assertFalse(to.mLink.isVisible());
		// A valid name clears the tooltip to null, and the link then selects Order in the
		// repository tree.
		edt(() -> to.mComboBox.setText("shop.Order"));
		assertNull(to.mSignalPanel.getToolTipText());
		edt(() -> to.mLink.doClick());
		assertEquals("Order", sWorkbench.getTree().getSelectedTreeNode().getName());

		edt(() -> sWorkbench.getTree().selectType("shop.Name"));
		XMLViewPanel type = ((XMLView) sWorkbench.getActiveView()).getPanel();
		Model.Specializer text = (Model.Specializer) ((Model.AttributeType) type.getXMLRoot()).getSpecializer();
		edt(() -> type.getXMLPanel().selectNode(text));
		// The JDBC type combo holds type names as strings; choosing INTEGER must store the
		// java.sql.Types constant in the specializer.
		edt(() -> shown(type, JDBCTypeVisualizer.class, null).setSelectedItem("INTEGER"));
		assertEquals(Types.INTEGER, text.getJdbcType());

		XMLViewPanel pool = open("shop");
		// The pool XML is replaced whole with one table, one column and one mapping of the name
		// attribute to that column, the column given qualified by schema and table.
		edt(() -> sWorkbench.getTree().findPool("shop").setValue("<pool name=\"shop\"><tables><table name=\"CUSTOMER\" "
			+ "schema=\"APP\"><column name=\"NAME\"/></table><sql>select 1</sql></tables><or-mapping><map-class "
			+ "class=\"shop.Customer\" table=\"APP.CUSTOMER\"><map-attribute attribute=\"name\" column=\"APP.CUSTOMER.NAME\"/>"
			+ "</map-class></or-mapping></pool>"));
		Model.MapClass map = (Model.MapClass) ((Model.Pool) pool.getXMLRoot()).getORMapping().getChildren().getFirst();
		edt(() -> pool.getXMLPanel().selectNode((Model.MapAttribute) map.getChildren().getFirst()));
		edt(() -> shown(pool, ColumnReferenceVisualizer.class, null).mLink.doClick());
		// Following the column link moves the pool panel's current node to the very column object
		// found under APP.CUSTOMER.
		assertSame(((Model.Pool) pool.getXMLRoot()).getTables().getTable("APP.CUSTOMER").getColumn("NAME"),
			pool.getXMLPanel().getCurrentNode());
	}
}

/*
 * Builds the text views for a chat pane, mapping each element type to the standard Swing view,
 * except that runs of text get a label view with no minimum width.
 */
import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Vistas del WrapEditorKit: como las de StyledEditorKit, pero el texto parte las palabras largas
 * en vez de ensanchar el panel.
 */
class WrapColumnFactory implements ViewFactory {
	public View create(Element elem) {
		String tipo = elem.getName();
		if (AbstractDocument.ParagraphElementName.equals(tipo)) return new ParagraphView(elem);
		if (AbstractDocument.SectionElementName.equals(tipo)) return new BoxView(elem, View.Y_AXIS);
		if (StyleConstants.ComponentElementName.equals(tipo)) return new ComponentView(elem);
		if (StyleConstants.IconElementName.equals(tipo)) return new IconView(elem);
		// Content runs, and any element whose name matches none of the checks above, end up here.
		return new WrapLabelView(elem);
	}

	private static class WrapLabelView extends LabelView {
		WrapLabelView(Element elem) {
			super(elem);
		}

		@Override
		public float getMinimumSpan(int axis) {
			// A horizontal minimum of zero lets the paragraph break inside a long word instead of
			// forcing the pane wider; the vertical minimum stays as normal.
			if (axis == View.X_AXIS) return 0;
			return super.getMinimumSpan(axis);
		}
	}
}

/*
 * Moves keyboard focus through a fixed array in array order, wrapping at both ends; every query
 * goes through buscar, which skips components that are hidden, disabled, not displayable or not
 * focusable.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Arrays;

/**
 * Recorre el foco por los componentes del array en su orden, saltando los que no pueden tenerlo.
 */
class FocusTraversalOnArray extends FocusTraversalPolicy {
	private final Component[] componentes;

	FocusTraversalOnArray(Component[] componentes) {
		this.componentes = componentes;
	}

	private Component buscar(Component desde, int paso) {
		int n = componentes.length;
		int i = Arrays.asList(componentes).indexOf(desde);
		// Null, or a component that is not in the array, starts just off one end: with n = 4 and
		// paso -1, i becomes 4 and the first step lands on index 3.
		if (i < 0) i = paso > 0 ? -1 : n;
		// At most n steps, so the search ends with null when nothing qualifies, and at once when
		// the array is empty.
		for (int k = 0; k < n; k++) {
			i = Math.floorMod(i + paso, n);
			Component c = componentes[i];
			if (c.isVisible() && c.isEnabled() && c.isDisplayable() && c.isFocusable()) return c;
		}
		return null;
	}

	@Override
	public Component getComponentAfter(Container raiz, Component c) { return buscar(c, 1); }

	@Override
	public Component getComponentBefore(Container raiz, Component c) { return buscar(c, -1); }

	@Override
	public Component getFirstComponent(Container raiz) { return buscar(null, 1); }

	@Override
	public Component getLastComponent(Container raiz) { return buscar(null, -1); }

	@Override
	public Component getDefaultComponent(Container raiz) { return getFirstComponent(raiz); }
}

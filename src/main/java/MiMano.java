import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceMotionListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
class MiMano extends JPanel implements MouseListener, MouseMotionListener, DragGestureListener {

	Carta carta;
	static final int max = 37;
	static int ancho;// anchura total del panel
	static int alto = 115;// altura total del panel
	static int solape = 12;
	static int dx;
	static int dragX = 0, dragXprev = 0;
	static int margen = 5;
	static int xxPressed;
	Dimension size = new Dimension(0, 0);
	DragSource ds;
	// =============== Array de Cartas para paneles ===============
	static ConjuntoCartas miMano;
	static Carta[] miManoPrevio = new Carta[0];
	static int[] tempI;
	static int indice; // indice para el array tempI[]
	static int[] tempP; // Cartas marcadas al arrastrar el ratón
	static int indiceP;
	boolean ascendente = true;
	static ConjuntoCartas tempC;

	
	// ------------------------------------------------------------------------
	/**
	 * Constructor de MiMano.
	 * 
	 */
	MiMano() {
		ancho = 568 + Interfaz.anchoExtra;
		setBackground(Color.red);
		if (Interfaz.bajaRes) {
			alto = 57;
		}
		addMouseListener(this);
		addMouseMotionListener(this);
		new MiManoDropTargetListener(this);
		ds = new DragSource();
		ds.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, this);
		ds.addDragSourceMotionListener(new DragSourceMotionListener() {
			public void dragMouseMoved(DragSourceDragEvent evento) {
				Point p = evento.getLocation();
				// The cursor position arrives in screen coordinates and is converted against
				// Interfaz.mano, so the marker logic assumes that panel is this one.
				SwingUtilities.convertPointFromScreen(p, Interfaz.mano);
				if (p.x >= 0 && p.x < ancho && p.y >= 0 && p.y < alto) {
					// Card i is drawn at x = solape*(i+1), so rounding x/solape gives the nearest
					// gap between cards. With solape 12 and x 50, xx = round(4.17) = 4, and 48 is
					// the snapping point.
					int xx = Math.round((float) p.x / solape);
					// The insertion marker only moves while some card is selected by clicking;
					// otherwise dragX keeps its last value.
					if (indice > 0) {
						// Anything within margen of the first gap snaps to the very start, which
						// the drop handler reads as position 0.
						if (p.x < solape + margen) {
							dragX = solape;
						} else if (xx >= miMano.nCartas + 4) {
							// Far to the right, the bar goes past the last card: its left edge
							// plus the card image width, minus 3.
							dragX = solape * miMano.nCartas + Interfaz.anchoCarta - 3;
						} else if (xx == miMano.nCartas + 1) {
							dragX = solape * miMano.nCartas;
						} else if (xx >= 1 && xx <= miMano.nCartas) {
							// Inside the cards, the bar shows only when the pointer is within
							// margen pixels of a gap. Between gaps it hides, except over the last
							// card.
							if (p.x > solape * xx - margen && p.x < solape * xx + margen) {
								dragX = solape * xx;
							} else if (xx == miMano.nCartas) {
								dragX = solape * miMano.nCartas;
							} else {
								dragX = 0;
							}
						} else {
							dragX = 0;
						}
					}
				} else {
					dragX = 0;
				}
				// Repaint only when the bar really moves, since this fires on every mouse move
				// during a drag.
				if (dragX != dragXprev) {
					repaint();
					dragXprev = dragX;
				}
			}
		});
		inicializar();
	}

	// ------------------------------------------------------------------------
	/**
	 * Inicializar los elementos de una mano.
	 */
	static void inicializar() {
		// The hand about to be emptied is kept, so that a rejoin can give back the player's own order.
		if (miMano != null && miMano.nCartas > 0) miManoPrevio = Arrays.copyOf(miMano.cartas, miMano.nCartas);
		// All state is static, so every MiMano shares one hand and one selection, and this resets
		// it for all of them.
		indice = 0;
		indiceP = 0;
		dragX = 0;
		miMano = new ConjuntoCartas();
		// Both index arrays hold max entries. tempI never has repeats, so its count cannot exceed
		// the cards in hand.
		tempI = new int[max];
		tempP = new int[max];
		for (int i = 0; i < max; i++) {
			tempP[i] = 0;
		}
		tempC = new ConjuntoCartas();
	}

	// ------------------------------------------------------------------------
	/**
	 * Actualizar el estado de una ventana.
	 */
	public void run() {
		repaint();
	}

	// ------------------------------------------------------------------------
	/**
	 * Pintar la ventana, según parámetros.
	 *
	 * @param g
	 *            Graphics
	 */
	public void paint(Graphics g) {
		g.setColor(Interfaz.CLARO);
		g.fillRect(0, 0, ancho, alto);
		// Later cards are painted over earlier ones, so each shows only a solape-wide strip except
		// the last.
		for (int i = 0; i < miMano.nCartas; i++) {
			Interfaz.dibujar(g, solape * (i + 1), 0, miMano.cartas[i]);
			for (int j = 0; j < indice; j++) {
				if (i == tempI[j]) {
					Interfaz.dibujarSeleccionada(g, solape * (i + 1), 0);
					break;
				}
			}
			for (int j = 0; j < indiceP; j++) {
				if (i == tempP[j]) {
					Interfaz.dibujarSeleccionada(g, solape * (i + 1), 0);
					break;
				}
			}
		}
		g.setColor(Interfaz.BURDEOS);
		g.setFont(new Font("Arial", Font.BOLD, 12 + 3 * Interfaz.solapeExtra));
		// Click-selected cards are numbered from 1 in selection order. Drag-marked cards continue
		// the count after them.
		for (int i = 0; i < indice; i++) {
			// Two-digit labels start 4 pixels further left so they stay centred on the strip.
			if (i < 9) {
				g.drawString((i + 1) + "", solape + 5 + 3 * Interfaz.solapeExtra + solape * tempI[i], alto * 4 / 5);
			} else {
				g.drawString((i + 1) + "", solape + 1 + 2 * Interfaz.solapeExtra + solape * tempI[i], alto * 4 / 5);
			}
		}
		for (int i = indice; i < indiceP + indice; i++) {
			if (i < 9) {
				g.drawString((i + 1) + "", solape + 5 + 3 * Interfaz.solapeExtra + solape * tempP[i - indice],
						alto * 4 / 5);
			} else {
				g.drawString((i + 1) + "", solape + 1 + 2 * Interfaz.solapeExtra + solape * tempP[i - indice],
						alto * 4 / 5);
			}
		}
		// dragX of 0 means no insertion bar. The bar is 5 pixels wide, centred on dragX.
		if (dragX != 0) {
			g.setColor(Interfaz.GRISoscuro);
			g.fillRect(dragX - 2, 0, 5, alto);
		}
		if (Conti.id != 5) {
			Mensajes.mensaje.requestFocus();
		}
	}

	public void update(Graphics g) {
		paint(g);
	}

	// ------------------------------------------------------------------------
	/**
	 * Iniciar el drag desde el panel de la mano del jugador.
	 *
	 * @param evento
	 *            DragGestureEvent
	 */
	public void dragGestureRecognized(DragGestureEvent evento) {
		int posX = evento.getDragOrigin().x;
		int xx = posX / solape;
		int offsetX = posX % solape;
		int posY = evento.getDragOrigin().y;
		// The three slots past the last strip still lie on the fully visible last card. They map
		// to that card, and offsetX is widened so the image stays under the pointer.
		if (xx > miMano.nCartas && xx < miMano.nCartas + 4) { // Zona visible de la última carta
			offsetX = posX % solape + solape * (xx - miMano.nCartas);
			Bajadas.offsetX = xx - miMano.nCartas;
			xx = miMano.nCartas;
		} else {
			Bajadas.offsetX = 0;
		}
		int temp = indice; // En el caso de repetirlas
		for (int i = 0; i < indice; i++) {
			if (tempI[i] == (xx - 1)) {
				temp = i;
				break;
			}
		}
		// A drag only starts from a card that is already selected; dragging an unselected card is
		// handled by the mouse handlers instead.
		if (xx > 0 && xx <= miMano.nCartas && temp != indice) {
			Cursor cursor = null;
			if (evento.getDragAction() == DnDConstants.ACTION_COPY) {
				cursor = DragSource.DefaultCopyDrop;
			}
			Interfaz.dragSource = "miMano";
			if (indice > 1) { // MÚLTIPLES CARTAS SELECCIONADAS:
				// The drag image fans the selected cards in selection order, each solape apart.
				// The height is one full card, even in low resolution.
				BufferedImage img = new BufferedImage(Interfaz.anchoCarta + solape * (indice - 1), Interfaz.altoCarta, BufferedImage.TYPE_INT_ARGB);
				for (int i = 0; i < indice; i++) {
					img.createGraphics().drawImage(Interfaz.devImagen(miMano.cartas[tempI[i]]), solape * i, 0, null);
				}
				evento.startDrag(cursor, img, new Point(offsetX, posY), new TransferableCarta(), null);
			} else if (indice == 1) { // UNA CARTA SELECCIONADA:
				evento.startDrag(cursor, Interfaz.devImagen(miMano.cartas[xx - 1]), new Point(offsetX, posY),
						new TransferableCarta(), null);
			}
			// Any drag-marked cards are dropped once a drag of the selection starts.
			indiceP = 0;
			repaint();
		}
	}

	// ------------------------------------------------------------------------
	/**
	 * Evento que ocurre al pulsar el botón del ratón.
	 *
	 * @param evento
	 *            MouseEvent
	 */
	public void mousePressed(MouseEvent evento) {
		int x = evento.getX();
		int y = evento.getY();
		if (x >= 0 && x < ancho && y >= 0 && y < alto) {
			xxPressed = evento.getX() / solape;
			// Clicks on the visible tail of the last card count as that card, as in the drag
			// gesture.
			if (xxPressed > miMano.nCartas && xxPressed < miMano.nCartas + 4) {
				xxPressed = miMano.nCartas;
			}
		} else {
			// -1 marks a press outside the panel, so the following release cannot match a card.
			xxPressed = -1;
		}
	}

	// ------------------------------------------------------------------------
	/**
	 * Evento que ocurre al soltar el botón del ratón.
	 *
	 * @param evento
	 *            MouseEvent
	 */
	public void mouseReleased(MouseEvent evento) {
		indiceP = 0;
		int xx = evento.getX() / solape;
		if (xx > miMano.nCartas && xx < miMano.nCartas + 4) {
			xx = miMano.nCartas;
		}
		int aux = indice;
		for (int i = 0; i < indice; i++) {
			if (tempI[i] == (xxPressed - 1)) {
				aux = i;
				break;
			}
		}
		// Press on an unselected card and release on another: every card between them is added,
		// both ends included, skipping ones already selected.
		if (aux == indice && xx != xxPressed) { // CARTA CLICADA NO: INTENTO DE
												// "PUNTEO" Y UNA MÁS
			// SELECCIONADA DE PASO
			if (Conti.id < 4) {
				// The range ends are clamped to 1..nCartas so a press or release in the left
				// margin, left of the panel or past the end still makes a valid range.
				if (xxPressed == 0) {
					xxPressed = 1;
				}
				if (xx <= 0) {
					xx = 1;
				}
				if (xxPressed > miMano.nCartas) {
					xxPressed = miMano.nCartas;
				}
				if (xx > miMano.nCartas) {
					xx = miMano.nCartas;
				}
				if (xx <= xxPressed) {
					for (int ii = xxPressed; ii >= xx; ii--) {
						int temp = indice; // En el caso de repetirlas
						for (int j = 0; j < indice; j++) {
							if (tempI[j] == (ii - 1)) {
								temp = j;
								break;
							}
						}
						if (temp == indice) {
							tempI[indice++] = ii - 1;
						}
					}
				} else {
					for (int ii = xxPressed; ii <= xx; ii++) {
						int temp = indice; // En el caso de repetirlas
						for (int j = 0; j < indice; j++) {
							if (tempI[j] == (ii - 1)) {
								temp = j;
								break;
							}
						}
						if (temp == indice) {
							tempI[indice++] = ii - 1;
						}
					}
				}
			}
		} 
		else if (xx > 0 && xx <= miMano.nCartas) { // CARTA CLICADA NO:
													// SELECCIONAR (CLIC
			// U OTRA SELECCIONADA DE PASO)
			if (Conti.id < 4) {
				int temp = indice; // En el caso de repetirlas
				for (int i = 0; i < indice; i++) {
					if (tempI[i] == (xx - 1)) {
						temp = i;
						break;
					}
				}
				if (temp == indice) { // Copiarla si no hay repetición
					tempI[indice++] = xx - 1;
				} else { // Es una repetición: descartarla de las copiadas
					for (int i = temp + 1; i < indice; i++) {
						tempI[i - 1] = tempI[i];
					}
					indice--;
				}
			}
		} else { // CLIC FUERA DE LAS CARTAS: MOVER LA SELECCIÓN
			// Releasing in the left margin moves the selection to the start of the hand; releasing
			// past the end moves it to the end.
			if (xx == 0 && indice != 0 && Conti.id < 4) { // Empuñadura
				previoMover();
				ConjuntoCartas.moverIni(tempC, miMano);
			} else if (indice != 0 && Conti.id < 4) { // Punta
				previoMover();
				ConjuntoCartas.moverFin(tempC, miMano);
			}
		}
		dragX = 0;
		repaint();
	}

	public void destroy() {
		removeMouseListener(this);
	}

	// ------------------------------------------------------------------------
	/**
	 * Evento que ocurre al clicar el botón del ratón (vacío).
	 *
	 * @param evento
	 *            MouseEvent
	 */
	public void mouseClicked(MouseEvent evento) {
	}

	// ------------------------------------------------------------------------
	/**
	 * Evento que ocurre al entrar el ratón en el panel (vacío).
	 *
	 * @param evento
	 *            MouseEvent
	 */
	public void mouseEntered(MouseEvent evento) {
	}

	// ------------------------------------------------------------------------
	/**
	 * Evento que ocurre al salir el ratón del panel (vacío).
	 *
	 * @param evento
	 *            MouseEvent
	 */
	public void mouseExited(MouseEvent evento) {
	}

	// ------------------------------------------------------------------------
	/**
	 * Evento que ocurre al mover el ratón dentro del panel (vacío).
	 *
	 * @param evento
	 *            MouseEvent
	 */
	public void mouseMoved(MouseEvent evento) {
	}

	// ------------------------------------------------------------------------
	/**
	 * Evento que ocurre al arrastrar el ratón dentro del panel.
	 *
	 * @param evento
	 *            MouseEvent
	 */
	public void mouseDragged(MouseEvent evento) {
		int xx = evento.getX() / solape;
		if (xx > miMano.nCartas && xx < miMano.nCartas + 4) {
			xx = miMano.nCartas;
		}
		int temp = indice; // En el caso de repetirlas
		for (int i = 0; i < indice; i++) {
			if (tempI[i] == (xx - 1)) {
				temp = i;
				break;
			}
		}
		// Dragging over unselected cards builds a path in tempP and clears the click selection.
		// The second card fixes the direction.
		if (xx > 0 && xx <= miMano.nCartas && temp == indice) {
			indice = 0;
			if (indiceP == 0) {
				tempP[indiceP++] = xx - 1;
				repaint();
			} else if (indiceP == 1 && tempP[0] != xx - 1) {
				tempP[indiceP++] = xx - 1;
				if (tempP[1] > tempP[0]) {
					ascendente = true;
				} else {
					ascendente = false;
				}
				repaint();
			} else if (tempP[indiceP - 1] != xx - 1) {
				// Moving on in the same direction extends the path. Moving back drops the last
				// entry, so retracing undoes the marking.
				if ((xx - 1) > tempP[indiceP - 1] && ascendente) {
					tempP[indiceP++] = xx - 1;
				} else if ((xx - 1) > tempP[indiceP - 1]) {
					indiceP--;
					// Comprobar que los cambios en ascendente sean correctos:
					if (indiceP >= 2) {
						if (tempP[indiceP - 1] > tempP[indiceP - 2]) {
							ascendente = true;
						}
					}
				} else if ((xx - 1) < tempP[indiceP - 1] && !ascendente) {
					tempP[indiceP++] = xx - 1;
				} else if ((xx - 1) < tempP[indiceP - 1]) {
					indiceP--;
					// Comprobar que los cambios en ascendente sean correctos:
					if (indiceP >= 2) {
						if (tempP[indiceP - 1] < tempP[indiceP - 2]) {
							ascendente = false;
						}
					}
				}
				repaint();
			}
		}
	}

	// ------------------------------------------------------------------------
	/**
	 * Añadir un DropTargetListener para enviar comandos según su origen; o
	 * rechazar el drop si es un fallido.
	 */
	class MiManoDropTargetListener extends DropTargetAdapter {
		DropTarget dropTarget;
		JPanel panel;

		public MiManoDropTargetListener(JPanel panel) {
			this.panel = panel;
			dropTarget = new DropTarget(panel, DnDConstants.ACTION_COPY, this, true, null);
		}

		public void drop(DropTargetDropEvent evento) {
			try {
				evento.getTransferable();
				if (evento.isDataFlavorSupported(TransferableCarta.cartaFlavor) && Conti.id < 4) {
					evento.acceptDrop(DnDConstants.ACTION_COPY);
					if (Interfaz.dragSource.equals("mazo")) {
						if (!Mesa.validarVisible && !(Conti.validando && Conti.id == Mesa.turnoActual)
								&& Conti.id == Mesa.turnoActual && Conti.enJuego && !Conti.tocaSoltar) {
							f.enviar("COGERM");
							evento.dropComplete(true);
							Interfaz.dragSource = "";
							return;
						}
					} else if (Interfaz.dragSource.equals("pozo")) {
						if (!Mesa.validarVisible && !Conti.validando) {
							if (Conti.id == Mesa.turnoActual) {
								if (Conti.enJuego && !Conti.tocaSoltar) {
									f.enviar("COGERP");
									evento.dropComplete(true);
									Interfaz.dragSource = "";
									return;
								}
							} else { // Pedir la última carta contra jugador
								if (Mesa.rondaActual != 0 && !(Conti.pisada && Conti.enJuego)
										&& !(Mesa.turnoActual == Inicio.nJug && Conti.enJuego)
										&& (Conti.cartaRobable || (Conti.hasPedidoRobarContra || !Conti.enJuego))
										&& !(Conti.validando && Conti.enJuego)) {
									if (Conti.cartaRobable && !Conti.hasPedidoRobarContra && Conti.enJuego) {
										Conti.cartaRobable = false;
										f.enviar("PIDERC");
										Mesa.turnoAux = Mesa.turnoActual;
										evento.dropComplete(true);
										Interfaz.dragSource = "";
										return;
									}
								}
							}
						}
					} else if (Interfaz.dragSource.equals("miMano")) {
						// dragX is a multiple of solape when the bar shows, so this gives the gap
						// index: dragX = solape means 0, the start.
						int xx = dragX / solape - 1;
						if (xx == 0 && indice != 0) { // Principio
							previoMover();
							ConjuntoCartas.moverIni(tempC, miMano);
							repaint();
							evento.dropComplete(true);
							Interfaz.dragSource = "";
							return;
						} else if (xx > 0 && xx <= miMano.nCartas && indice != 0) { // Medio
							// Selected cards left of the gap will be taken out first, so the
							// target shifts left once for each. Take gap 5 with selected cards 1
							// and 3: it becomes 3.
							int temp = xx;
							for (int i = 0; i < indice; i++) {
								if (tempI[i] < temp) {
									xx--;
								}
							}
							previoMover();
							// If every card before the gap was selected, the target falls to 0 and
							// the move goes to the start.
							if (xx > 0) {
								ConjuntoCartas.moverMed(tempC, miMano, xx);
							} else {
								ConjuntoCartas.moverIni(tempC, miMano);
							}
							repaint();
							evento.dropComplete(true);
							Interfaz.dragSource = "";
							return;
						} else if (xx > miMano.nCartas && indice != 0) { // Final
							previoMover();
							ConjuntoCartas.moverFin(tempC, miMano);
							repaint();
							evento.dropComplete(true);
							Interfaz.dragSource = "";
							return;
						}
						// With no bar there is no place to move to: the drop ends without a move.
						evento.dropComplete(false);
						Interfaz.dragSource = "";
						return;
					}
				}
				Interfaz.dragSource = "";
				evento.rejectDrop();
			} catch (Exception e) {
				e.printStackTrace();
				Interfaz.dragSource = "";
				evento.rejectDrop();
			}
		}
	}

	// ------------------------------------------------------------------------
	/**
	 * Pasar las cartas seleccionadas a tempC, extrayéndolas de miMano.
	 */
	static void previoMover() {
		// tempC is rebuilt from scratch, with the selected cards in selection order, before any
		// removal.
		tempC = new ConjuntoCartas();
		for (int i = 0; i < indice; i++) {
			tempC.insertarIni(miMano.cartas[tempI[i]]);
		}
		// tempI is sorted descending so cards are taken out from the highest position down. Each
		// removal then leaves the positions still to remove unchanged.
		for (int j = indice; j > 1; j--) {
			for (int i = 1; i < j; i++) {
				if (tempI[i - 1] < tempI[i]) {
					int temp = tempI[i];
					tempI[i] = tempI[i - 1];
					tempI[i - 1] = temp;
				}
			}
		}
		for (int i = 0; i < indice; i++) {
			miMano.extraer(tempI[i]);
		}
		// The selection is emptied here, so callers must read indice before calling this.
		dragX = 0;
		indice = 0;
	}

	// ------------------------------------------------------------------------
	/**
	 * Establecer el tamaño "Máximo" del panel.
	 */
	public Dimension getMaximumSize() {
		// The same Dimension is reused and overwritten by all three size getters, so callers
		// should not keep it.
		size.width = ancho;
		size.height = alto;
		return size;
	}

	// ------------------------------------------------------------------------
	/**
	 * Establecer el tamaño "Ideal" del panel.
	 */
	public Dimension getPreferredSize() {
		size.width = ancho;
		size.height = alto;
		return size;
	}

	// ------------------------------------------------------------------------
	/**
	 * Establecer el tamaño "Mínimo" del panel.
	 */
	public Dimension getMinimumSize() {
		size.width = ancho;
		size.height = alto;
		return size;
	}
	
}

/*
 * A fixed-size Swing panel that draws the card table and turns clicks and drags on its two card
 * slots into game actions. paint picks one of five screens from static flags held here and in
 * Conti, HiloConti and Inicio: the guest screen, the welcome logo, the validate/annul tabs, the
 * annul-only tab, or the normal table with the deck, the pile, names, avatars and client icons.
 * Two empty JLabels, mazo and pozo, are laid out exactly over the painted deck and pile so they
 * can act as hit areas. mouseReleased and dragGestureRecognized apply the same turn and state
 * checks, then either call f.enviar with a command or show a message and play the error sound. The
 * static validar and anular, like the static fields, can be reached from outside the panel.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel listens to mouse releases on both labels and recognizes drag gestures on them, and run
 * only repaints. Static fields here hold table state that paint and the handlers read together.
 */
@SuppressWarnings("serial")
class Mesa extends JPanel implements MouseListener, Runnable,
		DragGestureListener {

	/**
	 * Top card of the pile. When it is null, paint draws an empty grey-outlined slot; otherwise it
	 * is drawn and also passed to Interfaz.devImagen as the drag image.
	 */
	static Carta primera;
	/**
	 * Panel side in pixels. The same values are returned by all three size getters.
	 */
	static int ladoX = 350, ladoY = 350;
	/**
	 * xCarta and yCarta are static finals, so they are computed once at class initialization from
	 * the starting ladoX/ladoY: xCarta = 350/2 + 10 = 185 (left edge of the pile) and yCarta =
	 * (350 - 115)/2 = 117. The deck goes at xCarta - anchoC - sep*2 = 80, so the two slots span x
	 * 80..165 and 185..270.
	 */
	static final int sep = 10, altoC = 115, anchoC = 85,
			xCarta = ladoX / 2 + sep, yCarta = (ladoY - altoC) / 2;
	/**
	 * turnoActual is compared with Conti.id. The value Inicio.nJug is a special case in the pile
	 * handlers. rondaActual 0 is treated as dealing in mouseReleased and is shown as round 1 in
	 * mostrarNombres. turnoAux records the turn at the moment PIDERC is sent.
	 */
	static int turnoActual = 0, rondaActual = 0, turnoAux;
	/**
	 * Scratch text that paint and the escribir helpers overwrite on every draw.
	 */
	String cadena;
	/**
	 * Indexed by player number and shown in brackets after each name. The constructor sizes it
	 * from Inicio.nJug.
	 */
	static int[] nActual; // numero de pietras por jugador
	/**
	 * The labels carry no text or icon. The panel paints the cards underneath them, and the labels
	 * only receive mouse, drag and drop events.
	 */
	JLabel mazo = new JLabel(), pozo = new JLabel();
	/**
	 * volatile makes a write from any thread visible to the next paint. mostrarLogo selects the
	 * welcome screen and blocks most clicks. validarVisible selects the validate/annul screen and
	 * sends deck clicks to validar and pile clicks to anular.
	 */
	static volatile boolean mostrarLogo, validarVisible;

	/**
	 * A single Dimension is reused by every size getter, which overwrite its fields before
	 * returning it.
	 */
	Dimension size = new Dimension(0, 0);

	/**
	 * Inicio.nJug must already be set, because nActual is sized from it.
	 */
	Mesa() {
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// Horizontal layout: a gap of 185 - 85 - 20 = 80, the deck 85 wide, a gap of 20, then the
		// pile 85 wide. These match the x positions where paint draws both cards, so each label
		// sits exactly on its card.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addGroup(layout.createSequentialGroup()
										.addGap(xCarta - anchoC - sep * 2,xCarta - anchoC - sep * 2, xCarta - anchoC - sep * 2)
										.addComponent(mazo, anchoC, anchoC, anchoC)
										.addGap(sep * 2, sep * 2, sep * 2)
										.addComponent(pozo, anchoC, anchoC, anchoC)
										.addContainerGap(400, Short.MAX_VALUE)));
		// Vertical layout: a fixed gap of yCarta (117), then both labels 115 tall and side by
		// side, matching the card height used in paint.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
										.addGap(yCarta,yCarta, yCarta)
										.addGroup( layout.createParallelGroup(
														GroupLayout.Alignment.CENTER)
														.addComponent(mazo,altoC, altoC, altoC)
														.addComponent(pozo,altoC, altoC, altoC))
										.addContainerGap(200, Short.MAX_VALUE)));

		// Both labels report to the same mouseReleased, which tells them apart by
		// evento.getSource().
		mazo.addMouseListener(this);
		pozo.addMouseListener(this);

		this.setFont(new Font("Arial", Font.BOLD, 20));
		nActual = new int[Inicio.nJug];
		for (int i = 0; i < Inicio.nJug; i++)
			nActual[i] = 0;
		// Start with no pile card and with the welcome screen showing, so the first paint shows
		// the logo.
		primera = null;
		mostrarLogo = true;
		validarVisible = false;
		// Each label gets its own copy-action gesture recognizer. dragGestureRecognized then
		// decides whether a drag actually starts.
		DragSource ds = new DragSource();
		ds.createDefaultDragGestureRecognizer(mazo,
				DnDConstants.ACTION_COPY, this);
		ds = new DragSource();
		ds.createDefaultDragGestureRecognizer(pozo,
				DnDConstants.ACTION_COPY, this);
		// The listener's constructor attaches a DropTarget to pozo, so the panel does not need to
		// keep this object.
		new PozoDropTargetListener(pozo);
	}

	/**
	 * repaint only queues a redraw, so this Runnable can be handed to any thread.
	 */
	public void run() {
		repaint();
	}

	/**
	 * The screens are checked in a fixed order and the first match wins. The guest Duke screen
	 * beats the logo, the logo beats validarVisible, then comes the current player's own
	 * validation, then the normal table. Every branch fills the whole 350x350 area first, which is
	 * why update can skip clearing.
	 */
	public void paint(Graphics g) {
		// The guest screen is drawn when Conti.nAct is the last player index and HiloConti.idDuke
		// is 5.
		if (Conti.nAct == Inicio.nJug - 1 && HiloConti.idDuke == 5) {
			// Dibuja el modo Invitado
			g.setColor(Interfaz.CLARO);
			g.fillRect(0, 0, ladoX, ladoY);
			g.setColor(Interfaz.BURDEOS);
			g.drawRect(sep, sep, ladoX - sep * 2, ladoY - sep * 2);
			g.drawRect(sep + 1, sep + 1, ladoX - sep * 2 - 2, ladoY - sep * 2 - 2);
			mostrarNombres(g, Interfaz.VERDE, Interfaz.BURDEOS);

			// Inicio.cartasPeq chooses the small image set throughout this class.
			if (!Inicio.cartasPeq)
				g.drawImage(Interfaz.validar, xCarta - anchoC - sep * 2, yCarta, null);
			else
				g.drawImage(Interfaz.validarPeq, xCarta - anchoC - sep * 2, yCarta, null);
			// Escribe debajo de la solapa validar: "Pulsa para seguir Duke Duke"
			g.setColor(Color.BLACK);
			g.setFont(new Font("Arial", Font.BOLD, 12));
			cadena = f.i18n("pSigueDuke");
			Graphics2D g2D = (Graphics2D) g;
			g2D.setFont(new Font("Arial", Font.BOLD, 12));
			FontMetrics medidas = g2D.getFontMetrics();
			int anchoCadena = medidas.stringWidth(cadena);
			// The text is centred under the left slot. Its midpoint is xCarta - anchoC/2 - sep*2 =
			// 185 - 42 - 20 = 123, and it sits at y = 117 + 97 = 214.
			g.drawString(cadena, xCarta - anchoC / 2 - sep * 2 - anchoCadena / 2, yCarta + 97);
			// Dibuja el reverso de carta contigua como botón para seguir en modo inv
			if (!Inicio.cartasPeq)
				g.drawImage(Interfaz.cartaDuke, xCarta, yCarta, null);
			else
				g.drawImage(Interfaz.cartaDukePeq, xCarta, yCarta, null);
			// Conti.id 5 marks this client as a guest: both slots get the selected overlay, and
			// the guest notice is shown.
			if (Conti.id == 5) { // Dibuja en color rojo la carta seleccionada
				if (!Inicio.cartasPeq) {
					g.drawImage(Interfaz.seleccionada, xCarta - anchoC - sep * 2, yCarta, null);
					g.drawImage(Interfaz.seleccionada, xCarta, yCarta, null);
				} else {
					g.drawImage(Interfaz.seleccionadaPeq, xCarta - anchoC - sep * 2, yCarta, null);
					g.drawImage(Interfaz.seleccionadaPeq, xCarta, yCarta, null);
				}
				// Indica con texto: Estás en modo invitado
				g.setColor(Color.WHITE);
				g.setFont(new Font("Arial", Font.BOLD, 24));
				// The guest notice is centred horizontally at y = 350 * 3 / 10 = 105. The same
				// line is repeated in each branch that shows it.
				g.drawString(f.i18n("pModoInv"), ladoX / 2 - g.getFontMetrics().stringWidth(f.i18n("pModoInv")) / 2, ladoY * 3 / 10);
			}
			// Termina el modo invitado
		} else if (mostrarLogo) {
			// Dibuja la pantalla de bienvenida
			g.setColor(Interfaz.VERDE);
			g.fillRect(0, 0, ladoX, ladoY);
			g.setColor(Interfaz.BURDEOS);
			g.drawRect(sep, sep, ladoX - sep * 2, ladoY - sep * 2);
			g.drawRect(sep + 1, sep + 1, ladoX - sep * 2 - 2, ladoY - sep * 2 - 2);
			// Inicio.cartasHV swaps in a different logo image.
			if (!Inicio.cartasHV)
				g.drawImage(Interfaz.logoInicio, 145, 30, null);
			else
				g.drawImage(Interfaz.logoInicioHV, 145, 30, null);
			g.drawImage(Interfaz.logo, 0, 100, null);
			g.setColor(Interfaz.CLARO);
			g.setFont(new Font("Arial", Font.BOLD, 14));
			g.drawString(f.i18n("pVersion") + " " + "7.10", sep * 2, 170);
			if (!Inicio.cartasPeq) {
				// With full-size cards, a horizontal resolution of 1280 picks its own card strip,
				// placed 10 pixels higher than the others.
				if (Inicio.resHoriz == 1280)
					g.drawImage(Interfaz.cartas1280, 25, ladoY - 81, null);
				else if (!Inicio.cartasHV)
					g.drawImage(Interfaz.cartas, 12, ladoY - 91, null);
				else
					g.drawImage(Interfaz.cartasHV, 12, ladoY - 91, null);
			} else
				g.drawImage(Interfaz.cartasPeq, 55, ladoY - 81, null);
		} else if (validarVisible) {
			// Dibuja las solapas de validar y anular
			g.setColor(Interfaz.CLARO);
			g.fillRect(0, 0, ladoX, ladoY);
			g.setColor(Interfaz.BURDEOS);
			g.drawRect(sep, sep, ladoX - sep * 2, ladoY - sep * 2);
			g.drawRect(sep + 1, sep + 1, ladoX - sep * 2 - 2,ladoY - sep * 2 - 2);
			// Names are drawn in green and burgundy here because the background is light rather
			// than green.
			mostrarNombres(g, Interfaz.VERDE, Interfaz.BURDEOS);
			if (!Inicio.cartasPeq)
				g.drawImage(Interfaz.validar, xCarta - anchoC - sep * 2, yCarta, null);
			else
				g.drawImage(Interfaz.validarPeq, xCarta - anchoC - sep * 2, yCarta, null);
			// The validate tab and its caption go in the deck slot, and the annul tab and its
			// caption go in the pile slot.
			escribirValidar(g);
			if (!Inicio.cartasPeq)
				g.drawImage(Interfaz.anular, xCarta, yCarta, null);
			else
				g.drawImage(Interfaz.anularPeq, xCarta, yCarta, null);
			escribirAnular(g);
			if (Conti.id == 5) { // Dibuja en color rojo la carta seleccionada
				if (!Inicio.cartasPeq) {
					g.drawImage(Interfaz.seleccionada, xCarta - anchoC - sep * 2, yCarta, null);
					g.drawImage(Interfaz.seleccionada, xCarta, yCarta, null);
				} else {
					g.drawImage(Interfaz.seleccionadaPeq, xCarta - anchoC - sep * 2, yCarta, null);
					g.drawImage(Interfaz.seleccionadaPeq, xCarta, yCarta, null);
				}
				// Indica con texto: Estás en modo invitado
				g.setColor(Color.WHITE);
				g.setFont(new Font("Arial", Font.BOLD, 24));
				g.drawString(f.i18n("pModoInv"), ladoX / 2 - g.getFontMetrics().stringWidth(f.i18n("pModoInv")) / 2, ladoY * 3 / 10);
			}
		} else if (Conti.validando && (Conti.id == turnoActual)) {
			// Te toca validar: no haces nada
			// Dibuja el tapete
			g.setColor(Interfaz.CLARO);
			// The current player is waiting for others to validate, so only the annul tab is drawn
			// and the deck slot stays empty. mouseReleased also ignores deck clicks in this state.
			g.fillRect(0, 0, ladoX, ladoY);
			g.setColor(Interfaz.BURDEOS);
			g.drawRect(sep, sep, ladoX - sep * 2, ladoY - sep * 2);
			g.drawRect(sep + 1, sep + 1, ladoX - sep * 2 - 2,ladoY - sep * 2 - 2);
			mostrarNombres(g, Interfaz.VERDE, Interfaz.BURDEOS);
			// Quita la solapa validar
			if (!Inicio.cartasPeq)
				g.drawImage(Interfaz.anular, xCarta, yCarta, null);
			else
				g.drawImage(Interfaz.anularPeq, xCarta, yCarta, null);
			escribirAnular(g);
			if (Conti.id == 5) { // Indica con texto: Estás en modo invitado
				g.setColor(Color.WHITE);
				g.setFont(new Font("Arial", Font.BOLD, 24));
				g.drawString(f.i18n("pModoInv"), ladoX / 2 - g.getFontMetrics().stringWidth(f.i18n("pModoInv")) / 2, ladoY * 3 / 10);
			}
		} else {
			// Dibuja el tapete
			g.setColor(Interfaz.VERDE);
			g.fillRect(0, 0, ladoX, ladoY);
			g.setColor(Interfaz.BURDEOS);
			g.drawRect(sep, sep, ladoX - sep * 2, ladoY - sep * 2);
			g.drawRect(sep + 1, sep + 1, ladoX - sep * 2 - 2, ladoY - sep * 2 - 2);

			Graphics2D g2D = (Graphics2D) g;
			g2D.setFont(new Font("Arial", Font.BOLD, 15));
			FontMetrics medidas = g2D.getFontMetrics();
			// Seat rotation: a guest id above 3 sits at seat 0. The loop runs i from auxID to
			// auxID + nJug - 1, and i - nJug wraps the index, so the local player is always first,
			// at the bottom. Example: nJug 4 and id 2 give players 2, 3, 0, 1 at the bottom,
			// right, top and left.
			int altoCadena, auxID = Conti.id;
			if (auxID > 3)
				auxID = 0;
			for (int i = auxID; i < auxID + Inicio.nJug; i++) {
				if (i < Inicio.nJug) {
					cadena = " " + Conti.nombre[i] + " (" + nActual[i] + ") ";
				} else {
					cadena = " " + Conti.nombre[i - Inicio.nJug] + " ("	+ nActual[i - Inicio.nJug] + ") ";
				}
				// Ancho del nombre con un contador de dos cifras
				int auxTamCuadro1;
				if (i < Inicio.nJug) {
					// The width is measured with a fixed "(10)" so that the avatar stays in place
					// when a counter goes from one digit to two.
					auxTamCuadro1 = medidas.stringWidth(" " + Conti.nombre[i] + " (10) ");
				} else {
					auxTamCuadro1 = medidas.stringWidth(" " + Conti.nombre[i - Inicio.nJug] + " (10) ");
				}
				altoCadena = medidas.getHeight();
				if (i == auxID) {
					// "-" in Conti.avatar means no avatar, so nothing is drawn for that seat.
					if (!Conti.avatar[i].equals("-"))
						g.drawImage(Interfaz.avatar[i], ladoX / 2 - auxTamCuadro1 / 2 - 7 - 50, ladoY - 25 + altoCadena / 2 + 3 - 50, null);
				} else if (i == auxID + 1 && Inicio.nJug != 2) {
					if (!Conti.avatar[i % Inicio.nJug].equals("-"))
						g.drawImage(Interfaz.avatar[i % Inicio.nJug], ladoX - 25 + altoCadena / 2 + 3 - 50, ladoY / 2 + auxTamCuadro1 / 2 + 7, null);
				} else if (i == auxID + 2 || Inicio.nJug == 2) {
					if (!Conti.avatar[i % Inicio.nJug].equals("-"))
						g.drawImage(Interfaz.avatar[i % Inicio.nJug], ladoX / 2 + auxTamCuadro1 / 2 + 7, 24 - altoCadena / 2, null);
				} else {
					if (!Conti.avatar[i % Inicio.nJug].equals("-"))
						g.drawImage(Interfaz.avatar[i % Inicio.nJug], 25 - altoCadena / 2,	ladoY / 2 - auxTamCuadro1 / 2 - 7 - 50, null);
				}
			}
			// Dibuja el mazo
			Interfaz.dibujarReverso(g, xCarta - anchoC - sep * 2, yCarta);
			// Dibuja el pozo
			if (primera != null) {
				g.setColor(Interfaz.VERDE);
				g.drawRect(xCarta, yCarta, anchoC - 1, altoC - 1);
				Interfaz.dibujar(g, xCarta, yCarta, primera);
				// Conti.pisada draws the covered marker over the pile card.
				if (Conti.pisada)
					Interfaz.dibujarPisada(g, xCarta, yCarta);
			} else {
				g.setColor(Interfaz.GRIS);
				g.drawRect(xCarta, yCarta, anchoC - 1, altoC - 1);
				g.setColor(Interfaz.VERDE);
				g.fillRect(xCarta + 1, yCarta + 1, anchoC - 2, altoC - 2);
			}
			// muestra los nombres después del pozo y del mazo para que no queden tapados
			mostrarNombres(g, Color.white, Interfaz.CLARO);
			// Client icons are shown only while the fourth menu option is checked.
			if (Menu.opciones[3].getState())
				mostrarClients(g);
			if (Conti.id == 5) {
				// Indica con texto: Estás en modo invitado
				g.setColor(Color.WHITE);
				g.setFont(new Font("Arial", Font.BOLD, 24));
				g.drawString(f.i18n("pModoInv"), ladoX / 2 - g.getFontMetrics().stringWidth(f.i18n("pModoInv")) / 2, ladoY * 3 / 10);
			}
		}
	}

	/**
	 * Calling paint directly skips the default background clear. This is fine because every branch
	 * of paint repaints the full area.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Java gives && precedence over ||, so the guard reads (logo hidden and id below 4) or the
	 * guest Duke state. Each label then acts only if the release point is inside its 85x115
	 * bounds, so pressing on a card and releasing outside it does nothing.
	 */
	public void mouseReleased(MouseEvent evento) {
		int xx = evento.getX(), yy = evento.getY();
		if (!mostrarLogo && Conti.id < 4 || Conti.nAct == Inicio.nJug - 1) {


			if (evento.getSource().equals(mazo) && xx < anchoC && xx >= 0 && yy < altoC && yy >= 0) {

				if (Conti.nAct == Inicio.nJug - 1) {


					// In the guest Duke state, either slot just sends _DUKE_.
					f.enviar("_DUKE_"); // Duke sigue modo invitado


				} else if (validarVisible) {


					// The flag is cleared before validar runs, so the repaint that validar may
					// trigger already shows the table.
					validarVisible = false;
					validar();


				} else {
					// While the current player waits for validation, deck clicks by that player
					// are ignored with no message.
					if (!Conti.validando || Conti.id != turnoActual) {


						if (Conti.id == turnoActual) {
							if (!Conti.enJuego) {
								// This three-way message for a client not in play recurs
								// throughout the class: juego above 6 means the match is over,
								// Bajadas.mostrarManos means waiting for the next hand, and
								// otherwise it means waiting for the deal.
								if (Conti.juego > 6)
									Mensajes.mostrar(f.i18n("mPartidaTerm") + ".");
								else if (Bajadas.mostrarManos)
									Mensajes.mostrar(f.i18n("mEsperaSigMano") + ".");
								else
									Mensajes.mostrar(f.i18n("mEsperaRepartir") + ".");
								f.sonidoError();


							} else { // Estás en juego
								// COGERM is sent only while the player has not yet drawn this turn
								// (tocaSoltar false). After that, a deck click only explains why
								// not.
								if (!Conti.tocaSoltar)
									f.enviar("COGERM");
								else {
									if (Conti.sinValidar) {
										Mensajes.mostrar(" ");
										Mensajes.mostrar(f.i18n("mYaRobadoPendientes") + ".");
										if (Conti.validando)
											Mensajes.mostrar(f.i18n("mEsperaTodosAnula") + ".");
										else
											Mensajes.mostrar(f.i18n("mPide") + ".");
										f.sonidoError();
									} else { // Coge y debe bajarse
										Mensajes.mostrar(f.i18n("mTeTocaSoltarYaRobado") + ".");
										f.sonidoError();
									}

								}
							}


						} else { // no te toca
							if (Conti.enJuego) {
								if (Conti.validando)
									Mensajes.mostrar(f.i18n("mEsperaTodosAnule") + ".");
								else
									Mensajes.mostrar(f.i18n("mNoTurno") + ".");
								f.sonidoError();
							} else {
								if (Conti.juego > 6)
									Mensajes.mostrar(f.i18n("mPartidaTerm") + ".");
								else if (Bajadas.mostrarManos)
									Mensajes.mostrar(f.i18n("mEsperaSigMano") + ".");
								else
									Mensajes.mostrar(f.i18n("mEsperaRepartir") + ".");
								f.sonidoError();
							}
						}
					}
				}
			}




			if (evento.getSource().equals(pozo) && xx < anchoC && xx >= 0	&& yy < altoC && yy >= 0) {
				if (Conti.nAct == Inicio.nJug - 1) {


					f.enviar("_DUKE_"); // Duke sigue modo invitado


				} else if (!validarVisible && !Conti.validando) {
					// With the pile, the current player either draws (before tocaSoltar) or
					// discards (after it).
					if (Conti.id == turnoActual) { // Algún jugador, te toca


						if (!Conti.enJuego) {
							if (Conti.juego > 6)
								Mensajes.mostrar(f.i18n("mPartidaTerm") + ".");
							else if (Bajadas.mostrarManos)
								Mensajes.mostrar(f.i18n("mEsperaSigMano") + ".");
							else
								Mensajes.mostrar(f.i18n("mEsperaRepartir") + ".");
							f.sonidoError();
						} else {


							// A one-second guard after an annul: the first click within 1000 ms of
							// HiloConti.tInicioAnular while MiMano.indice is 1 only warns. It also
							// clears seAcabaDeAnular, so the next click goes on to the normal
							// checks.
							if (MiMano.indice == 1 && Conti.seAcabaDeAnular && (System.currentTimeMillis() - HiloConti.tInicioAnular) < 1000) {
								Conti.seAcabaDeAnular = false;
								Mensajes.mostrar(f.i18n("mQuieresDesc") + "...");
								Mensajes.mostrar(f.i18n("mSiEsAsiDesc") + ".");
								f.sonidoError();
								return;
							} else if (Conti.hiloDescartarseOn) {
								// While the discard thread is running, further pile clicks are
								// refused.
								Mensajes.mostrar_(f.i18n("mEsperaSegs") + ". ");
								Mensajes.mostrar(f.i18n("mDaleTiempo") + ".");
								f.sonidoError();
							} else if (!Conti.tocaSoltar && (System.currentTimeMillis() - HiloConti.tFinTurno) < 1000) {
								Mensajes.mostrar(f.i18n("mQuieresPozo") + "...");
								Mensajes.mostrar(f.i18n("mSiEsAsiRoba") + ".");
								HiloConti.tFinTurno = System.currentTimeMillis() - 10000;
								f.sonidoError();
							} else if (!Conti.tocaSoltar)
								f.enviar("COGERP");
							else {
								// Once the player has drawn, pending validations block the
								// discard.
								if (Conti.sinValidar) {
									Mensajes.mostrar(" ");
									Mensajes.mostrar(f.i18n("mAtencionPendientes") + ".");
									if (Conti.validando)
										Mensajes.mostrar(f.i18n("mEsperaTodosAnulaAntes") + ".");
									else
										Mensajes.mostrar(f.i18n("mPideAntes") + ".");
									f.sonidoError();
								} else {
									// MiMano.indice 1 starts HiloDescartarse, 0 shows mYaRobado,
									// and any other value asks the player to choose.
									if (MiMano.indice == 0) {
										Mensajes.mostrar(f.i18n("mYaRobado") + ".");
										f.sonidoError();
									} else if (MiMano.indice == 1) {
										new HiloDescartarse();
									} else {
										Mensajes.mostrar(f.i18n("mElige") + ".");
										f.sonidoError();
									}

								}
							}
						}
					} else { // No te toca

						// Not this player's turn, and round 0 means cards are still being dealt.
						if (rondaActual == 0) { // repartiendo
							if (Conti.juego > 6)
								Mensajes.mostrar(f.i18n("mPartidaTerm") + ".");
							else if (Bajadas.mostrarManos)
								Mensajes.mostrar(f.i18n("mEsperaSigMano") + ".");
							else
								Mensajes.mostrar(f.i18n("mEsperaRepartir") + ".");
							f.sonidoError();
						} else { // Rondas en marcha
							// The same one-second post-annul guard as above, applied to drawing
							// from the pile out of turn while the pile is not covered.
							if (!Conti.pisada && Conti.seAcabaDeAnular	&& (System.currentTimeMillis() - HiloConti.tInicioAnular) < 1000) {
								Conti.seAcabaDeAnular = false;
								Mensajes.mostrar(f.i18n("mQuieresRC") + "...");
								Mensajes.mostrar(f.i18n("mSiEsAsiRoba") + ".");
								f.sonidoError();
							} else if (Conti.pisada && Conti.enJuego) {
								if (HiloConti.idRobarContra == Conti.id)
									Mensajes.mostrar(f.i18n("mYaRobaste") + ".");
								else if (primera != null)
									Mensajes.mostrar(f.i18n("mCartaPisada") + ".");
								else if (HiloConti.idRobarContra == Inicio.nJug)
									Mensajes.mostrar(f.i18n("mNoCartasPozo") + ".");
								else
									Mensajes.mostrar(f.i18n("mYaSeHaRobado") + ".");
								f.sonidoError();
							} else if (turnoActual == Inicio.nJug && Conti.enJuego) {
								Mensajes.mostrar(f.i18n("mNoRobar") + ".");
								f.sonidoError();
							} else if (Conti.cartaRobable
									|| Conti.hasPedidoRobarContra
									|| !Conti.enJuego) {
								if (Conti.validando && Conti.enJuego) {
									Mensajes.mostrar(f.i18n("mEsperaTodosRobar") + ".");
									f.sonidoError();
								} else if (MiMano.miMano.nCartas > 32) {
									Mensajes.mostrar("### No puedes robar de contra: ¡¡en tu mano no cogen más cartas!!");
									f.sonidoError();
								} else {
									// PIDERC is sent once. Clearing cartaRobable makes a second
									// click fall through to mYaSolicitado, and turnoAux remembers
									// whose turn it was.
									if (Conti.cartaRobable && !Conti.hasPedidoRobarContra && Conti.enJuego) {
										Conti.cartaRobable = false;
										f.enviar("PIDERC");
										turnoAux = turnoActual;
									} else {
										if (Conti.enJuego) {
											Mensajes.mostrar(f.i18n("mYaSolicitado") + "...");
											f.sonidoError();
										} else { // no estás en juego
											if (Conti.juego > 6)
												Mensajes.mostrar(f.i18n("mPartidaTerm") + ".");
											else if (Bajadas.mostrarManos)
												Mensajes.mostrar(f.i18n("mEsperaSigMano") + ".");
											else
												Mensajes.mostrar(f.i18n("mEsperaRepartir") + ".");
											f.sonidoError();
										}
									}
								}
							} else {
								// Otherwise, the message tells the player to wait for the current
								// player, named from Conti.nombre[turnoActual].
								Mensajes.mostrar(f.i18n("mEspera") + " " + Conti.nombre[turnoActual] + " " + f.i18n("mTome") + ".");
								f.sonidoError();
							}
						}
					}
				} else { // validando
					// Reached when validarVisible is set or a validation is in progress. The tabs
					// are hidden and the pile click acts as annul.
					validarVisible = false;
					anular();
				}
			}
		}




	}

	/**
	 * Sorts the click into three cases: the current player not yet laying down, the current player
	 * starting or waiting on validation, or another player answering a validation. Only the start
	 * case (MEBAJO) and the answer case (VALIDA) send anything.
	 */
	public static void validar() {
		if (Conti.id == turnoActual && !Conti.bajando) {
			Mensajes.mostrar("----- " + f.i18n("mBaja") + ".");
			f.sonidoError();
		} else if (Conti.id == turnoActual) { // suya
			if (!Conti.validando) { // Descartado
				// validando is set before MEBAJO is sent, so a second click lands in the
				// mEsperaValiden branch.
				Conti.validando = true;
				Mensajes.mostrar("----- " + f.i18n("mPedidoVB") + ".");
				Mensajes.mostrar_("----- "	+ f.i18n("mEsperaValidenAntes"));
				// If the current player has not laid down yet, the required game name from
				// Conti.juegos is added in red.
				if (!Bajadas.bajado[turnoActual])
					Mensajes.mostrar_(" (" + f.i18n("mToca") + " "
							+ f.i18n(Conti.juegos[Conti.juego]) + ")", "b", Color.RED);
				Mensajes.mostrar(".");
				f.enviar("MEBAJO");
				if (Inicio.sonido)
					f.audioAviso();
			} else { // Debe cogerla
				Mensajes.mostrar("----- " + f.i18n("mEsperaValiden") + ".");
				f.sonidoError();
			}
		} else { // ajena: estaba bajado

			if (Conti.validacionEnviada) {
				Mensajes.mostrar("****  " + f.i18n("mYaValidaste") + ".");
				f.sonidoError();
			} else if (Conti.validando) {
				Mensajes.mostrar("**** " + f.i18n("mHasValidado") + ".");
				f.enviar("VALIDA");
				// validacionEnviada makes any later validate or annul click stop at the
				// mYaValidaste checks. Clearing validando and validarVisible and then repainting
				// returns this client to the table.
				Conti.validacionEnviada = true;
				Conti.validando = false;
				validarVisible = false;
				Interfaz.repintarMesa();
				if (Inicio.sonido)
					f.audioAviso();
			} else if (Conti.enJuego) {
				Mensajes.mostrar("----- " + f.i18n("mNoTeTocaValidar") + ".");
				f.sonidoError();
			} else {
				if (Conti.juego > 6)
					Mensajes.mostrar(f.i18n("mPartidaTerm") + ".");
				else if (Bajadas.mostrarManos)
					Mensajes.mostrar(f.i18n("mEsperaSigMano") + ".");
				else
					Mensajes.mostrar(f.i18n("mEsperaRepartir") + ".");
				f.sonidoError();
			}
		}
	}

	/**
	 * SUBETE is sent in two branches. The first covers the current player with a validation in
	 * progress. The last else covers another player's validation in progress (validacionEnviada
	 * still false), or the current player who is laying down but not yet validating. All other
	 * cases only show a message.
	 */
	public static void anular() {
		if (Conti.id == turnoActual && Conti.validando) {
			f.enviar("SUBETE");
			if (Inicio.sonido)
				f.audioAviso();
		} else if (Conti.validacionEnviada) { // he validado y espero, no sirve de nada
			Mensajes.mostrar("**** " + f.i18n("mYaValidaste") + ". ");
			f.sonidoError();
		} else if (!Conti.validando && (Conti.id != turnoActual || !Conti.bajando)) {
			if (Conti.id == turnoActual) {
				Mensajes.mostrar("----- " + f.i18n("mNoAnular") + ".");
				f.sonidoError();
			} else if (Conti.enJuego) {
				Mensajes.mostrar("----- " + f.i18n("mNoTeTocaAnular") + ".");
				f.sonidoError();
			} else {
				if (Conti.juego > 6)
					Mensajes.mostrar(f.i18n("mPartidaTerm") + ".");
				else if (Bajadas.mostrarManos)
					Mensajes.mostrar(f.i18n("mEsperaSigMano") + ".");
				else
					Mensajes.mostrar(f.i18n("mEsperaRepartir") + ".");
				f.sonidoError();
			}
		} else { // mano bajada o mia
			f.enviar("SUBETE");
			if (Inicio.sonido)
				f.audioAviso();
		}
	}

	/**
	 * Draws each name and counter at its seat. The right seat is rotated -90° around (320, 175)
	 * and the left seat +90° around (30, 175), and each rotation is undone at once so later
	 * drawing is not turned. The player whose turn it is gets a double box. Because i is the
	 * unwrapped loop index, the turn test compares turnoActual with both i and i ± nJug.
	 */
	public void mostrarNombres(Graphics g, Color colorNombres, Color colorInfo) {

		String cadenaAux;
		Graphics2D g2D = (Graphics2D) g;
		g2D.setColor(colorNombres);
		g2D.setFont(new Font("Arial", Font.BOLD, 15));
		FontMetrics medidas = g2D.getFontMetrics();
		int anchoCadena, altoCadena, auxID = Conti.id;
		if (auxID > 3)
			auxID = 0;
		for (int i = auxID; i < auxID + Inicio.nJug; i++) {
			if (i < Inicio.nJug) {
				cadenaAux = " " + Conti.nombre[i] + " (" + nActual[i] + ") ";
			} else {
				cadenaAux = " " + Conti.nombre[i - Inicio.nJug] + " ("	+ nActual[i - Inicio.nJug] + ") ";
			}
			anchoCadena = medidas.stringWidth(cadenaAux);
			altoCadena = medidas.getHeight();
			if (i == auxID) { // abajo
				// The bottom name sits at y = 350 - 30 = 320, centred horizontally.
				g2D.drawString(cadenaAux, ladoX / 2 - anchoCadena / 2, ladoY - sep * 3);
				if ((i == turnoActual) || (turnoActual == i + Inicio.nJug)) {
					g2D.drawRect(ladoX / 2 - anchoCadena / 2 - 5, ladoY - sep * 3 - altoCadena + 3, anchoCadena + 10, altoCadena + 2);
					g2D.drawRect(ladoX / 2 - anchoCadena / 2 - 4, ladoY - sep * 3 - altoCadena + 2, anchoCadena + 8, altoCadena + 4);
				}
			} else if (i == auxID + 1 && Inicio.nJug != 2) { // a la derecha, girado
				g2D.rotate(-Math.PI / 2, ladoX - sep * 3, ladoY / 2);
				g2D.drawString(cadenaAux, ladoX - sep * 3 - anchoCadena / 2, ladoY / 2 - 4);
				if ((i == turnoActual)
						|| (i - Inicio.nJug == turnoActual)) {
					g2D.drawRect(ladoX - sep * 3 - anchoCadena / 2 - 5, ladoY / 2 - altoCadena - 1, anchoCadena + 10, altoCadena + 2);
					g2D.drawRect(ladoX - sep * 3 - anchoCadena / 2 - 4, ladoY / 2 - altoCadena - 2, anchoCadena + 8, altoCadena + 4);
				}
				g2D.rotate(Math.PI / 2, ladoX - sep * 3, ladoY / 2);
			} else if (i != auxID + 2 && Inicio.nJug != 2) { // a la izquierda, girado
				g2D.rotate(Math.PI / 2, sep * 3, ladoY / 2);
				g2D.drawString(cadenaAux, sep * 3 - anchoCadena / 2, ladoY / 2 - 5);
				if ((i == turnoActual)
						|| (i - Inicio.nJug == turnoActual)) {
					g2D.drawRect(sep * 3 - anchoCadena / 2 - 5, ladoY / 2 - altoCadena - 1, anchoCadena + 10, altoCadena + 2);
					g2D.drawRect(sep * 3 - anchoCadena / 2 - 4, ladoY / 2 - altoCadena - 2, anchoCadena + 8, altoCadena + 4);
				}
				g2D.rotate(-Math.PI / 2, sep * 3, ladoY / 2);
			} else { // arriba
				g2D.drawString(cadenaAux, ladoX / 2 - anchoCadena / 2, sep * 3 + altoCadena - 4);
				if (i == auxID + 2 && ((i == turnoActual) || (i - Inicio.nJug == turnoActual))
						|| Inicio.nJug == 2 && ((i == turnoActual) || (i - Inicio.nJug == turnoActual))) {
					// The top box uses fixed y values of 29 and 28 instead of values derived from
					// the text position.
					g2D.drawRect(ladoX / 2 - anchoCadena / 2 - 5, 29, anchoCadena + 10, altoCadena + 2);
					g2D.drawRect(ladoX / 2 - anchoCadena / 2 - 4, 28, anchoCadena + 8, altoCadena + 4);
				}
			}
		}

		// The info lines are right-aligned to x = 350 - 14 and stack upward from y = 336. The
		// guest count takes the bottom line when shown, pushing the round to 322 and the game name
		// to 308. Without it, the round sits at 336 and the game name at 322.
		g2D.setFont(new Font("Arial", Font.PLAIN, 12));
		g2D.setColor(colorInfo);
		medidas = g2D.getFontMetrics();
		if (Inicio.mostrarNInv && Conti.nInv > 0) {
			if (Conti.nInv == 1)
				cadenaAux = f.i18n("pHayUnInv");
			else
				cadenaAux = f.i18n("pHay") + " " + Conti.nInv + " " + f.i18n("pInvitados");
			anchoCadena = medidas.stringWidth(cadenaAux);
			g2D.drawString(cadenaAux, ladoX - sep * 7 / 5 - anchoCadena, ladoY	- sep * 7 / 5);
		}
		if (Inicio.mostrarRonda && Conti.juego >= 0 && Conti.juego <= 6) {
			int rondaAux = rondaActual;
			// Round 0, dealing, is shown as round 1.
			if (rondaAux == 0)
				rondaAux = 1;
			if (Inicio.mostrarNInv && Conti.nInv > 0) {
				anchoCadena = medidas.stringWidth(f.i18n("pRonda") + " " + rondaAux);
				g2D.drawString(f.i18n("pRonda") + " " + rondaAux, ladoX - sep * 7 / 5 - anchoCadena, ladoY - 28);
				if (Inicio.mostrarMano) {
					g2D.setFont(new Font("Arial", Font.BOLD, 14));
					medidas = g2D.getFontMetrics();
					if (Conti.juego == -1) {
						anchoCadena = medidas.stringWidth(f.i18n(Conti.juegos[0]));
						g2D.drawString(f.i18n(Conti.juegos[0]), ladoX - sep * 7 / 5 - anchoCadena, ladoY - 42);
					} else {
						anchoCadena = medidas.stringWidth(f.i18n(Conti.juegos[Conti.juego]));
						g2D.drawString(f.i18n(Conti.juegos[Conti.juego]), ladoX - sep * 7 / 5 - anchoCadena, ladoY - 42);
					}
				}
			} else {
				anchoCadena = medidas.stringWidth(f.i18n("pRonda") + " " + rondaAux);
				g2D.drawString(f.i18n("pRonda") + " " + rondaAux, ladoX - sep * 7 / 5 - anchoCadena, ladoY - 14);
				if (Inicio.mostrarMano) {
					g2D.setFont(new Font("Arial", Font.BOLD, 14));
					medidas = g2D.getFontMetrics();
					anchoCadena = medidas.stringWidth(f.i18n(Conti.juegos[Conti.juego]));
					g2D.drawString(f.i18n(Conti.juegos[Conti.juego]), ladoX - sep * 7 / 5 - anchoCadena, ladoY - 28);
				}
			}
		} else if (Inicio.mostrarMano && Conti.juego >= 0 && Conti.juego <= 6) {
			g2D.setFont(new Font("Arial", Font.BOLD, 14));
			medidas = g2D.getFontMetrics();
			anchoCadena = medidas.stringWidth(f.i18n(Conti.juegos[Conti.juego]));
			if (Inicio.mostrarNInv && Conti.nInv > 0)
				g2D.drawString(f.i18n(Conti.juegos[Conti.juego]), ladoX - sep * 7 / 5 - anchoCadena, ladoY - 28);
			else
				g2D.drawString(f.i18n(Conti.juegos[Conti.juego]), ladoX - sep * 7 / 5 - anchoCadena, ladoY - 14);
		}
	}

	/**
	 * Draws a small icon for each player's client code ('j', 'a', 'o', or any other value) at the
	 * seat positions used in mostrarNombres. The same rotate-and-restore pattern applies. The top
	 * icon is skipped when Conti.nombre[1] is "Duke".
	 */
	public void mostrarClients(Graphics g) {
		Image imagenClient;
		Graphics2D g2D = (Graphics2D) g;
		int auxID = Conti.id;
		if (auxID > 3)
			auxID = 0;
		for (int i = auxID; i < auxID + Inicio.nJug; i++) {
			char clientAux;
			if (i < Inicio.nJug)
				clientAux = Conti.client[i];
			else
				clientAux = Conti.client[i - Inicio.nJug];

			// Any char other than the three listed falls back to the mobile image.
			switch(clientAux) {
			case 'j':
				imagenClient = Interfaz.javaImage;
				break;
			case 'a':
				imagenClient = Interfaz.androidImage;
				break;
			case 'o':
				imagenClient = Interfaz.pcImage;
				break;
			default:
				imagenClient = Interfaz.movilImage;
			}

			if (i == auxID) // yo debajo
				g2D.drawImage(imagenClient, ladoX / 2 - 17, ladoY - 68, null);
			else if (i == auxID + 1 && Inicio.nJug != 2) { // a la derecha, girado
				g2D.rotate(-Math.PI / 2, ladoX - sep * 3, ladoY / 2);
				g2D.drawImage(imagenClient, ladoX - 48, ladoY / 2 - 42, null);
				g2D.rotate(Math.PI / 2, ladoX - sep * 3, ladoY / 2);
			} else if (i != auxID + 2 && Inicio.nJug != 2) { // a la izquierda, girado
				g2D.rotate(Math.PI / 2, sep * 3, ladoY / 2);
				g2D.drawImage(imagenClient, 13, ladoY / 2 - 43, null);
				g2D.rotate(-Math.PI / 2, sep * 3, ladoY / 2);
			} else if (!Conti.nombre[1].equals("Duke")) // encima
				g2D.drawImage(imagenClient, ladoX / 2 - 17, 55, null);
		}
	}

	/**
	 * With no validation running and the current player already laid down, one caption sits at y +
	 * 97. Otherwise the caption moves up to y + 93, and a red detail line at y + 105 shows either
	 * the required game or the number of unvalidated cards, using HiloConti.nSinValidar.
	 */
	private void escribirValidar(Graphics g) {
		// Escribe debajo de la solapa validar: "Pulsa para validar"
		g.setColor(Color.BLACK);
		g.setFont(new Font("Arial", Font.BOLD, 12));
		cadena = f.i18n("pValidar");
		Graphics2D g2D = (Graphics2D) g;
		g2D.setFont(new Font("Arial", Font.BOLD, 12));
		FontMetrics medidas = g2D.getFontMetrics();
		int anchoCadena = medidas.stringWidth(cadena);
		if (!Conti.validando && Bajadas.bajado[turnoActual])
			g.drawString(cadena, xCarta - anchoC / 2 - sep * 2 - anchoCadena / 2, yCarta + 97);
		else { // no te toca o te toca pero tienes que coger
			g.drawString(cadena, xCarta - anchoC / 2 - sep * 2 - anchoCadena / 2, yCarta + 93);
			if (!Bajadas.bajado[turnoActual])	// Despojadas
				cadena = "(" + f.i18n("mToca") + " " + f.i18n(Conti.juegos[Conti.juego]) + ")";
			else {
				if (HiloConti.nSinValidar > 1) // parte de la mano
					cadena = "(" + HiloConti.nSinValidar + " " + f.i18n("mCartas") + ")";
				else // solo una
					cadena = "(" + f.i18n("mUnaCarta") + ")";
			}
			g2D.setFont(new Font("Arial", Font.BOLD, 12));
			g2D.setColor(Color.RED);
			medidas = g2D.getFontMetrics();
			anchoCadena = medidas.stringWidth(cadena);
			g.drawString(cadena, xCarta - anchoC / 2 - 2 * sep - anchoCadena / 2, yCarta + 105);
		}
	}

	/**
	 * Centred under the pile slot, at x = 185 + 42 = 227 minus half the text width.
	 */
	private void escribirAnular(Graphics g) {
		// Escribe debajo de la solapa anular: "Pulsa para anular"
		g.setColor(Color.BLACK);
		g.setFont(new Font("Arial", Font.BOLD, 12));
		cadena = f.i18n("pAnular");
		Graphics2D g2D = (Graphics2D) g;
		g2D.setFont(new Font("Arial", Font.BOLD, 12));
		FontMetrics medidas = g2D.getFontMetrics();
		int anchoCadena = medidas.stringWidth(cadena);
		g.drawString(cadena, xCarta + anchoC / 2 - anchoCadena / 2, yCarta + 97);
	}

	/**
	 * Removes only the mouse listeners. The drag recognizers and the pile drop target stay
	 * attached.
	 */
	public void destroy() {
		mazo.removeMouseListener(this);
		pozo.removeMouseListener(this);
	}

	public void mousePressed(MouseEvent evento) {
	}

	public void mouseClicked(MouseEvent evento) {
	}

	public void mouseEntered(MouseEvent evento) {
	}

	public void mouseExited(MouseEvent evento) {
	}

	/**
	 * All three size getters return ladoX x ladoY, so the layout cannot stretch or shrink the
	 * panel.
	 */
	public Dimension getMaximumSize() {
		size.width = ladoX;
		size.height = ladoY;
		return size;
	}

	public Dimension getPreferredSize() {
		size.width = ladoX;
		size.height = ladoY;
		return size;
	}

	public Dimension getMinimumSize() {
		size.width = ladoX;
		size.height = ladoY;
		return size;
	}

	/**
	 * Starts a drag only in the states where a click on the same label would draw from the deck or
	 * take from the pile. It stores the source name in Interfaz.dragSource first and sends nothing
	 * itself. The cursor stays null unless the gesture's action is a copy.
	 */
	public void dragGestureRecognized(DragGestureEvent evento) {
		Cursor cursor = null;
		int xx = evento.getDragOrigin().x, yy = evento.getDragOrigin().y;
		if (evento.getDragAction() == DnDConstants.ACTION_COPY)
			cursor = DragSource.DefaultCopyDrop;
		if (!mostrarLogo && Conti.id < 4) {
			if (evento.getComponent().equals(mazo)) {
				if (!validarVisible && (!Conti.validando || Conti.id != turnoActual))
					if (Conti.id == turnoActual && Conti.enJuego && !Conti.tocaSoltar) {
						Interfaz.dragSource = "mazo";
						if (!Inicio.cartasPeq)
							evento.startDrag(cursor, Interfaz.reverso, new Point(xx, yy),	new TransferableCarta(), null);
						else
							evento.startDrag(cursor, Interfaz.reversoPeq,	new Point(xx, yy), new TransferableCarta(), null);
					}
			} else if (evento.getComponent().equals(pozo) && !validarVisible && !Conti.validando) {
				if (Conti.id == turnoActual) { // te toca
					if (Conti.enJuego && !Conti.hiloDescartarseOn	&& !Conti.tocaSoltar) {
						Interfaz.dragSource = "pozo";
						evento.startDrag(cursor, Interfaz.devImagen(primera),
								new Point(xx, yy), new TransferableCarta(), null);
					}
				} else {// no te toca
					// Mirrors the out-of-turn pile checks in mouseReleased. The drag starts only
					// in the case where a click would send PIDERC, namely a takeable card not yet
					// requested while in play.
					if (rondaActual != 0 && (!Conti.pisada || !Conti.enJuego)
							&& (turnoActual != Inicio.nJug || !Conti.enJuego)
							&& (Conti.cartaRobable || Conti.hasPedidoRobarContra	|| !Conti.enJuego)
							&& (!Conti.validando || !Conti.enJuego)) {
						if (Conti.cartaRobable && !Conti.hasPedidoRobarContra && Conti.enJuego) {
							Interfaz.dragSource = "pozo";
							evento.startDrag(cursor, Interfaz
									.devImagen(primera), new Point(xx, yy),	new TransferableCarta(), null);
						}
					}
				}
			}
		}
	}

	/**
	 * Receives drops on the pile. Only a drag whose Interfaz.dragSource is "miMano" and that
	 * carries cartaFlavor is handled. It is accepted only when the discard can happen now, and
	 * every other miMano drop is rejected with dragSource cleared.
	 */
	class PozoDropTargetListener extends DropTargetAdapter {

		DropTarget dropTarget;
		JLabel label;

		public PozoDropTargetListener(JLabel label) {
			this.label = label;
			// The DropTarget is active from creation and accepts copy actions on the given label.
			dropTarget = new DropTarget(label, DnDConstants.ACTION_COPY, this, true, null);
		}

		public void drop(DropTargetDropEvent evento) {
			try {
				evento.getTransferable();
				if (evento.isDataFlavorSupported(TransferableCarta.cartaFlavor)) {
					// Guests (id 4 and above) and drags that start anywhere other than the hand
					// are not handled here.
					if (Conti.id < 4 && Interfaz.dragSource.equals("miMano")) {
						if (!validarVisible && !Conti.validando	&& Conti.id == turnoActual) {
							if (!Conti.enJuego) {
								if (Conti.juego > 6)
									Mensajes.mostrar(f.i18n("mPartidaTerm") + ".");
								else if (Bajadas.mostrarManos)
									Mensajes.mostrar(f.i18n("mEsperaSigMano") + ".");
								else
									Mensajes.mostrar(f.i18n("mEsperaRepartir")+ ".");
								f.sonidoError();
							} else {
								if (Conti.hiloDescartarseOn) {
									Mensajes.mostrar_(f.i18n("mEsperaSegs") + ". ","b");
									Mensajes.mostrar(f.i18n("mDaleTiempo") + ".");
									f.sonidoError();
								} else if (!Conti.tocaSoltar) {
									Mensajes.mostrar(f.i18n("mTeTocaATiCoger") + ".");
									f.sonidoError();
								} else {
									if (Conti.sinValidar) {
										Mensajes.mostrar(" ");
										Mensajes.mostrar(f.i18n("mAtencionPendientes") + ".");
										if (Conti.validando)
											Mensajes.mostrar(f.i18n("mEsperaTodosAnulaAntes") + ".");
										else
											Mensajes.mostrar(f.i18n("mPideAntes") + ".");
										f.sonidoError();
									} else { // tienes que descartarte
										// Only MiMano.indice 1 can be discarded by dropping. The
										// drop is accepted before HiloDescartarse starts, then
										// completed, and the return skips the reject below.
										if (MiMano.indice == 1) {
											evento.acceptDrop(DnDConstants.ACTION_COPY);
											new HiloDescartarse();
											evento.dropComplete(true);
											Interfaz.dragSource = "";
											return;
										} else {
											Mensajes.mostrar(f.i18n("mElige") + ".");
											f.sonidoError();
										}
									}
								}
							}
						}
						// Reached by every miMano drop that was not accepted above, including when
						// it is not this player's turn.
						Interfaz.dragSource = "";
						evento.rejectDrop();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Interfaz.dragSource = "";
				evento.rejectDrop();
			}
		}
	}
}

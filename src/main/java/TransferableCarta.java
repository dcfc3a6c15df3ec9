import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Transferable para arrastrar cartas.
 */
class TransferableCarta implements Transferable {
	/**
	 * The flavor only checks for the Carta class; isDataFlavorSupported and getTransferData must
	 * both compare against this same object.
	 */
	protected static final DataFlavor cartaFlavor =
						new DataFlavor(Carta.class, "Un objeto carta");
	protected static DataFlavor[] supportedFlavors = {cartaFlavor};

	/**	Constructor. */
	public TransferableCarta() { }
	
	/** Devuelve un array con todos los DataFlavor soportados. */
	@Override
	public DataFlavor[] getTransferDataFlavors() { return supportedFlavors; }

	/** Indica que DataFlavor soportan nuestros objetos. */
	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return (flavor.equals(cartaFlavor));
	}

	/**
	 * Devuelve una carta nueva (0, 0) para el drag.
	 * @exception UnsupportedFlavorException Si el DataFlavor indicado no existe.
	 */
	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
	if (flavor.equals(cartaFlavor)) { // devolver carta
		// Every call builds a new Carta(0, 0); this class holds no card, so the receiver cannot
		// learn the dragged card from this data.
		return new Carta(0, 0); 
	} else {
		throw new UnsupportedFlavorException(flavor);
	}
	}
}

/**
 * Falta una propiedad obligatoria en el fichero de configuración del usuario.
 */
@SuppressWarnings("serial")
class FaltaPropiedadException extends Exception {
	/**
	 * The message becomes the exception's detail text, returned by getMessage().
	 */
	FaltaPropiedadException(String mensaje) {
		super(mensaje);
	}
}

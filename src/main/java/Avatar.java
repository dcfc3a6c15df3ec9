import java.awt.Image;

/**
 * Avatar de usuario: su nombre (por ejemplo "FA01"; los que empiezan por F son femeninos) y su imagen.
 */
class Avatar {
	private final String nombre;
	private final Image imagen;

	Avatar(String nombre, Image imagen) {
		this.nombre = nombre;
		this.imagen = imagen;
	}

	Image devImagen() {
		return imagen;
	}

	/** Imagen del avatar de ese nombre, escrito "/FA01.png" o "FA01"; sin avatar si no existe. */
	static Image devImagen(String s) {
		// Accepts both the stored form "/FA01.png" and the bare name; a name that matches no
		// avatar gives Interfaz.noAvatar.
		String buscado = s.replace("/", "").replace(".png", "");
		for (Avatar a : Inicio.avatares) if (a.nombre.equals(buscado)) return a.imagen;
		return Interfaz.noAvatar;
	}

	/** El avatar como se guarda en Inicio.avatar y se envía al servidor: "/FA01.png". */
	@Override
	public String toString() {
		return "/" + nombre + ".png";
	}
}

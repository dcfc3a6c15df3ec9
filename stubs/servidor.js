// Plain stand-in for the game's server, which is not available; written for the client's tests and tries.
//
// Start: node stubs/servidor.js [port]   (default 3000). One port serves the Socket.IO events and,
// over plain HTTP, the "claves" file at /claves (line 1: this server's address; lines 2-4: no notices).
// The Java tests require this file and use iniciar(port), cerrar(), usuario(...) and premium(...).
//
// Wire rules (see the client's HiloConti.java handlers): every payload sent is one string;
// LIBRE/NUEVO/DATOS/EDITAR come inside the event name and are answered by an event named with their
// six-character command; name lists end in "."; game ids start at 10 and are never 8.
'use strict';

const http = require('http');
const crypto = require('crypto');
const { Server } = require('socket.io');

// ---------------------------------------------------------------------------------------------
// State: plain objects, kept in memory for this run only.
// ---------------------------------------------------------------------------------------------

// nombre -> { nombre, md5, avatar (bare, e.g. "FA01"), email, loc, premiumHasta (epoch s, 0 = never) }
const usuarios = {};

// socket.id -> { socket, nombre (null until logged in), tipo (client type char: j, o, a, m...),
//                estado ('libre' | 'demo' | 'jugando'), idPartida (8 = none) }
const sesiones = new Map();

// id -> game object. Games are added by later parts of this file.
const partidas = {};

// Games that ended in this run, oldest first; the statistics are computed from them.
// Each entry: { id, nJug, inicio, fin (epoch s), estado ('F' finished | 'A' abandoned),
//               juego (contract 0..6 in play when it ended), jugadores [names by seat],
//               puntos [totals by seat], ganador (name, F only) }. Demo games are not added.
const terminadas = [];

let siguienteId = 10;
let io = null;
let servidorHttp = null;
let puerto = 0;

const LIMITE_DIGITO = 3;    // ranking threshold sent in the stats: 5 * 3 = 15 finished games
const CONTRATOS = ['TT', 'TE', 'EE', 'TTT', 'TET', 'ETE', 'EEE']; // hand codes (keys "m"+code)

const ahora = () => Math.floor(Date.now() / 1000);
const md5 = (texto) => crypto.createHash('md5').update(texto, 'utf8').digest('hex');

/** Next game id: 10, 11, ... never 8 (the client's "no game"). */
function nuevoIdPartida() {
    if (siguienteId === 8) siguienteId++;
    return siguienteId++;
}

// ---------------------------------------------------------------------------------------------
// Sending helpers. Every payload is one string.
// ---------------------------------------------------------------------------------------------

function enviar(sesion, evento, texto) {
    sesion.socket.emit(evento, String(texto));
}

/** Logged-in sessions, in the order they logged in. */
function conectados() {
    return [...sesiones.values()].filter((s) => s.nombre);
}

function enviarATodos(evento, texto, excepto) {
    for (const s of conectados()) if (s !== excepto) enviar(s, evento, texto);
}

function sesionDe(nombre) {
    return conectados().find((s) => s.nombre === nombre);
}

function esPremium(u) {
    return u.premiumHasta > ahora();
}

// ---------------------------------------------------------------------------------------------
// Lobby list (jugadoresActuales): tokens "<status><name><type> ", each with its trailing space.
// status = 4 * activity (0 free, 1 demo, 2 playing) + class (0 premium, 1 veteran, 2 apprentice,
// 3 new), written as one hex digit 0-9, A, B.
// ---------------------------------------------------------------------------------------------

function terminadasDe(nombre) {
    return terminadas.filter((p) => p.estado === 'F' && p.jugadores.includes(nombre));
}

function claseDe(nombre) {
    const u = usuarios[nombre];
    if (u && esPremium(u)) return 0;
    const n = terminadasDe(nombre).length;
    if (n >= 5 * LIMITE_DIGITO) return 1;
    return n > 0 ? 2 : 3;
}

function listaJugadores() {
    const actividad = { libre: 0, demo: 1, jugando: 2 };
    return conectados()
        .map((s) => (4 * (actividad[s.estado] || 0) + claseDe(s.nombre)).toString(16).toUpperCase()
            + s.nombre + s.tipo + ' ')
        .join('');
}

/** Sends the lobby list to everyone logged in; call it after every change of who is on or their status. */
function avisarLista() {
    const lista = listaJugadores();
    if (lista) enviarATodos('jugadoresActuales', lista);
}

// ---------------------------------------------------------------------------------------------
// Statistics (f.mostrarStats0/1/2), computed from `terminadas`.
// ---------------------------------------------------------------------------------------------

/** statsPartidas: "0" none; "2<n>" + n entries of the last 24 h; "10" + the last 10 entries. */
function statsPartidas(nombre) {
    const mias = terminadas.filter((p) => p.jugadores.includes(nombre)).reverse();
    if (!mias.length) return '0';
    const recientes = mias.filter((p) => p.fin >= ahora() - 86400);
    let cabecera, lista;
    if (recientes.length >= 10 || (!recientes.length && mias.length >= 10)) {
        cabecera = '10'; lista = mias.slice(0, 10);
    } else {
        lista = recientes.length ? recientes : mias;
        cabecera = '2' + lista.length;
    }
    // Entry: <nJug><start, 10 digits><F|A><minutes> <hand code or -> <text> -
    return cabecera + lista.map((p) => {
        const minutos = Math.round((p.fin - p.inicio) / 60);
        const mano = p.estado === 'A' && CONTRATOS[p.juego] ? CONTRATOS[p.juego] : '-';
        const texto = p.estado === 'F' && p.puntos
            ? p.jugadores.map((j, i) => j + ': ' + p.puntos[i]).join(', ')
            : p.jugadores.join(', ');
        return p.nJug + String(p.inicio).padStart(10, '0') + p.estado + minutos + ' ' + mano + ' ' + texto + ' - ';
    }).join('');
}

/** Finished games of this calendar month, by player (Duke left out): { nombre: [game, ...] }. */
function porJugadorDelMes() {
    const d = new Date();
    const desde = Math.floor(new Date(d.getFullYear(), d.getMonth(), 1).getTime() / 1000);
    const res = {};
    for (const p of terminadas) {
        if (p.estado !== 'F' || p.fin < desde) continue;
        p.jugadores.forEach((j, i) => {
            if (!j || j === 'Duke') return;
            (res[j] = res[j] || []).push({ gano: p.ganador === j, puntos: p.puntos ? p.puntos[i] : 0 });
        });
    }
    return res;
}

/** Ranking of players with at least the limit of games: [{ nombre, valor }] best first. */
function ranking(valorDe, menorEsMejor) {
    const lim = 5 * LIMITE_DIGITO;
    const datos = porJugadorDelMes();
    return Object.keys(datos).filter((n) => datos[n].length >= lim)
        .map((n) => ({ nombre: n, valor: valorDe(datos[n]) }))
        .sort((a, b) => (menorEsMejor ? a.valor - b.valor : b.valor - a.valor) || a.nombre.localeCompare(b.nombre));
}

const porcentaje = (juegos) => Math.round((100 * juegos.filter((x) => x.gano).length) / juegos.length);
const m10 = (juegos) => Math.round(juegos.slice(-10).reduce((s, x) => s + x.puntos, 0) / Math.min(10, juegos.length));

function textoRanking(lista, sufijo) {
    return lista.slice(0, 10).map((r, i) => (i + 1) + '.-' + r.nombre + ': ' + r.valor + sufijo).join('  ');
}

/** statsTopTen1n (this month, by % of wins): "0<lim><n> --<ranking>" or "2<lim><n> <pos> <pct> <ranking>". */
function statsTopTen1n(nombre) {
    const mias = porJugadorDelMes()[nombre] || [];
    const rk = ranking(porcentaje, false);
    if (!mias.length) return '0' + LIMITE_DIGITO + '0 --' + textoRanking(rk, '%');
    const pos = rk.findIndex((r) => r.nombre === nombre) + 1;
    return '2' + LIMITE_DIGITO + mias.length + ' ' + pos + ' ' + porcentaje(mias) + ' ' + textoRanking(rk, '%');
}

/** statsTopTen2 (this month, by mean points of the last 10 games, lower is better):
 *  "0<lim><ranking>" or "2<lim><own value, 3 chars><n> <pos> <ranking>". */
function statsTopTen2(nombre) {
    const mias = porJugadorDelMes()[nombre] || [];
    const rk = ranking(m10, true);
    if (!mias.length) return '0' + LIMITE_DIGITO + textoRanking(rk, '');
    const pos = rk.findIndex((r) => r.nombre === nombre) + 1;
    const valor = String(Math.min(999, m10(mias))).padStart(3, ' ');
    return '2' + LIMITE_DIGITO + valor + mias.length + ' ' + pos + ' ' + textoRanking(rk, '');
}

/** The three statistics, statsTopTen2 last (it lets the client's lobby show its messages). */
function enviarStats(sesion) {
    enviar(sesion, 'statsPartidas', statsPartidas(sesion.nombre));
    enviar(sesion, 'statsTopTen1n', statsTopTen1n(sesion.nombre));
    enviar(sesion, 'statsTopTen2', statsTopTen2(sesion.nombre));
}

// ---------------------------------------------------------------------------------------------
// Sessions
// ---------------------------------------------------------------------------------------------

/** Logs a session in as `nombre` and sends the lobby burst. Another window of the same user gets
 *  otraVentana and is logged out without a desconectar. */
function entrar(sesion, nombre) {
    const vieja = sesionDe(nombre);
    if (vieja && vieja !== sesion) {
        enviarATodos('otraVentana', nombre + ' ' + sesion.tipo + vieja.socket.id);
        sesion.estado = vieja.estado;
        sesion.idPartida = vieja.idPartida;
        vieja.nombre = null;
    } else if (vieja !== sesion) {
        sesion.estado = 'libre';
        sesion.idPartida = 8;
    }
    sesion.nombre = nombre;
    if (!vieja) enviarATodos('nuevoJugador', nombre + ' ' + sesion.tipo + (usuarios[nombre].loc || ''), sesion);
    avisarLista();
    // Later parts: send nuevoBotonPartida for each game here.
    enviarStats(sesion);
}

/** Logs a session out (disconnect, CERRAR1, another user on the same socket). */
function salir(sesion) {
    if (!sesion.nombre) return;
    const nombre = sesion.nombre;
    // Later parts: leave the session's game here (abandonaPartida / cancelaPartida / finPartidaDemo).
    sesion.nombre = null;
    enviarATodos('desconectar', nombre);
    avisarLista();
}

// ---------------------------------------------------------------------------------------------
// Event handlers: one function per event, (sesion, payload string).
// ---------------------------------------------------------------------------------------------

const manejadores = {
    // "<user> <scr10><pw> NoDPR": scr is "j<w>x<h>" padded with spaces to 10 characters (longer
    // ones are not cut); pw is the stored md5 or the plain text.
    userpw(sesion, datos) {
        const texto = datos.endsWith(' NoDPR') ? datos.slice(0, -6) : datos;
        const i = texto.indexOf(' ');
        const nombre = i < 0 ? texto : texto.slice(0, i);
        const resto = i < 0 ? '' : texto.slice(i + 1);
        if (resto) sesion.tipo = resto[0];
        const u = usuarios[nombre];
        const fallar = (evento, carga) => {
            salir(sesion);
            enviar(sesion, evento, carga);
        };
        if (!u) return fallar('usuarioMal', nombre);
        let valida = false;
        for (let k = 10; k <= resto.length && !valida; k++) {
            if (k > 10 && !/^.\d+x\d+$/.test(resto.slice(0, k))) continue;
            const pw = resto.slice(k);
            valida = pw === u.md5 || md5(pw) === u.md5;
        }
        if (!valida) return fallar('password', 'NO');
        if (!esPremium(u)) return fallar('javaNoPremium', nombre);
        if (sesion.nombre && sesion.nombre !== nombre) salir(sesion);
        enviar(sesion, 'password', 'OK1' + u.avatar + ' ' + u.premiumHasta);
        entrar(sesion, nombre);
    },

    // "<avatarPath><user>", e.g. "/FA01.pngmaria"
    AVATAR(sesion, datos) {
        const m = /^\/?([^/]+?)\.png(.*)$/.exec(datos);
        if (m && sesion.nombre === m[2] && usuarios[m[2]]) usuarios[m[2]].avatar = m[1];
    },

    CHATIN(sesion, datos) {
        if (!sesion.nombre) return;
        const i = datos.indexOf(' ');
        enviarATodos('CHATIN', sesion.nombre + ' ' + (i < 0 ? '' : datos.slice(i + 1)));
    },

    // The client stopped itself after 20 idle minutes: tell everyone and drop the user.
    inactivo(sesion) {
        if (!sesion.nombre) return;
        const nombre = sesion.nombre;
        enviarATodos('inactivo', nombre);
        // Later parts: leave the session's game here.
        sesion.nombre = null;
        avisarLista();
    },

    CERRAR1(sesion) {
        salir(sesion);
    },

    ECOECO(sesion) {
        enviar(sesion, 'ECOREC', '');
    },

    ECOREC() {},
};

// Commands carried in the event name: the first six characters are the command, the rest its data.
const comandos = {
    // "LIBRE <user> <email>" or "LIBRE - <email>": two digits, user name free, e-mail free.
    'LIBRE '(sesion, datos) {
        const i = datos.indexOf(' ');
        const nombre = (i < 0 ? datos : datos.slice(0, i)).toLowerCase();
        const email = (i < 0 ? '' : datos.slice(i + 1)).toLowerCase();
        const lista = Object.values(usuarios);
        const nombreLibre = !lista.some((u) => u.nombre.toLowerCase() === nombre);
        const emailLibre = !lista.some((u) => u.email.toLowerCase() === email);
        enviar(sesion, 'LIBRE ', (nombreLibre ? '1' : '0') + (emailLibre ? '1' : '0'));
    },

    // "NUEVO <md5>es<user> <email> <avatarPath> <loc>": "1" made, "0" refused. The socket then
    // carries on as the new user, who is not premium.
    'NUEVO '(sesion, datos) {
        const d = leerDatosUsuario(datos);
        const lista = Object.values(usuarios);
        const ok = d && /^[A-Za-z0-9]{1,9}$/.test(d.nombre) && d.avatar && d.avatar !== '-' && d.loc
            && !lista.some((u) => u.nombre.toLowerCase() === d.nombre.toLowerCase()
                || u.email.toLowerCase() === d.email.toLowerCase());
        if (!ok) return enviar(sesion, 'NUEVO ', '0');
        usuarios[d.nombre] = { nombre: d.nombre, md5: d.md5, avatar: d.avatar, email: d.email, loc: d.loc, premiumHasta: 0 };
        salir(sesion);
        enviar(sesion, 'NUEVO ', '1');
        // The client sets its own name and login flag on its UI thread only after this reply;
        // the lobby burst waits a moment so that its list and chat are not dropped.
        setTimeout(() => {
            if (sesiones.get(sesion.socket.id) === sesion && !sesion.nombre) entrar(sesion, d.nombre);
        }, 1000);
    },

    // "DATOS <user>": "<md5> <email> <loc>" of the logged-in user ("- - -" for anyone else).
    'DATOS '(sesion, datos) {
        const u = usuarios[datos];
        if (u && sesion.nombre === datos) enviar(sesion, 'DATOS ', u.md5 + ' ' + u.email + ' ' + u.loc);
        else enviar(sesion, 'DATOS ', '- - -');
    },

    // "EDITAR<md5>es<user> <email> <avatarPath|-> <loc>": "1" done, "0" refused.
    EDITAR(sesion, datos) {
        const d = leerDatosUsuario(datos);
        const u = d && usuarios[d.nombre];
        const ok = u && sesion.nombre === d.nombre && d.loc && d.avatar
            && !Object.values(usuarios).some((o) => o !== u && o.email.toLowerCase() === d.email.toLowerCase());
        if (!ok) return enviar(sesion, 'EDITAR', '0');
        u.md5 = d.md5;
        u.email = d.email;
        u.loc = d.loc;
        if (d.avatar !== '-') u.avatar = d.avatar;
        enviar(sesion, 'EDITAR', '1');
    },
};

/** "<md5 32 hex><lang 2><user> <email> <avatarPath|-> <loc...>" -> fields, or null. */
function leerDatosUsuario(datos) {
    const m = /^([0-9a-fA-F]{32})..(\S+) (\S+) (\S+) (.*)$/.exec(datos);
    if (!m) return null;
    const av = m[4] === '-' ? '-' : (/^\/?([^/]+?)\.png$/.exec(m[4]) || [])[1];
    return { md5: m[1].toLowerCase(), nombre: m[2], email: m[3], avatar: av, loc: m[5] };
}

function alConectar(socket) {
    const sesion = { socket, nombre: null, tipo: 'j', estado: 'libre', idPartida: 8 };
    sesiones.set(socket.id, sesion);
    socket.onAny((evento, ...args) => {
        const datos = args.length && args[0] !== undefined && args[0] !== null ? String(args[0]) : '';
        try {
            if (Object.prototype.hasOwnProperty.call(manejadores, evento)) manejadores[evento](sesion, datos);
            else if (Object.prototype.hasOwnProperty.call(comandos, evento.slice(0, 6))) comandos[evento.slice(0, 6)](sesion, evento.slice(6));
        } catch (e) {
            console.error('Error en ' + JSON.stringify(evento) + ':', e);
        }
    });
    socket.on('disconnect', () => {
        try {
            salir(sesion);
        } catch (e) {
            console.error('Error al desconectar:', e);
        }
        sesiones.delete(socket.id);
    });
}

// ---------------------------------------------------------------------------------------------
// HTTP (/claves) and Socket.IO on the same port
// ---------------------------------------------------------------------------------------------

function alPedirHttp(req, res) {
    if (req.method === 'GET' && req.url.split('?')[0] === '/claves') {
        res.writeHead(200, { 'Content-Type': 'text/plain; charset=utf-8' });
        res.end('http://localhost:' + puerto + '\nES: -\nEN: -\nVA: -\n');
    } else {
        res.writeHead(404, { 'Content-Type': 'text/plain; charset=utf-8' });
        res.end('No encontrado\n');
    }
}

/** Starts listening; resolves with the real port (0 = any free port). */
function iniciar(port = 3000) {
    if (servidorHttp) return Promise.resolve(puerto);
    return new Promise((resolve, reject) => {
        const srv = http.createServer(alPedirHttp);
        srv.once('error', reject);
        srv.listen(Number(port), () => {
            servidorHttp = srv;
            puerto = srv.address().port;
            io = new Server(srv);
            io.on('connection', alConectar);
            resolve(puerto);
        });
    });
}

/** Stops the server and drops every connection. */
function cerrar() {
    if (!servidorHttp) return Promise.resolve();
    const s = io;
    io = null;
    servidorHttp = null;
    return s.close().then(() => { sesiones.clear(); });
}

/** Creates (or replaces) a user; `clave` is the plain password. Not premium. */
function usuario(nombre, clave = '12345678', avatar = 'A01', email, loc = 'Madrid, España') {
    usuarios[nombre] = {
        nombre,
        md5: md5(String(clave)),
        avatar: String(avatar).replace(/^\//, '').replace(/\.png$/, ''),
        email: email || nombre.toLowerCase() + '@example.com',
        loc,
        premiumHasta: 0,
    };
}

/** Makes a user premium until the given time (epoch seconds). */
function premium(nombre, hastaEpochSeconds) {
    if (!usuarios[nombre]) throw new Error('No existe el usuario ' + nombre);
    usuarios[nombre].premiumHasta = Math.floor(Number(hastaEpochSeconds));
}

module.exports = { iniciar, cerrar, usuario, premium };

if (require.main === module) {
    iniciar(process.argv[2] || 3000).then(
        (p) => console.log('Servidor de pruebas del Conti escuchando en http://localhost:' + p),
        (e) => { console.error('No se pudo iniciar el servidor:', e.message); process.exit(1); });
}

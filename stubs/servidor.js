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
//                estado ('libre' | 'demo' | 'jugando' | 'invitado'), idPartida (8 = none) }
const sesiones = new Map();

// nombre -> ms when that user's socket dropped while logged in; the next login within RECONEXION
// is announced as a reconnection (jugadorReconectado).
const caidos = new Map();
const RECONEXION = 120000;

// id -> game object (see nuevaPartidaDe).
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
    const actividad = { libre: 0, demo: 1, jugando: 2 };   // a guest counts as free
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
    for (const p of Object.values(partidas)) if (!p.demo) enviar(sesion, 'nuevoBotonPartida', botonPartida(p));
    enviarStats(sesion);
}

/** Logs a session out (disconnect, CERRAR1, CERRAR4, another user on the same socket), leaving its
 *  game with reason `motivo` (1 left the server; 0 expelled, for CERRAR4). */
function salir(sesion, motivo = 1) {
    if (!sesion.nombre) return;
    const nombre = sesion.nombre;
    dejarPartida(sesion, motivo);
    sesion.nombre = null;
    enviarATodos('desconectar', nombre);
    avisarLista();
}

// ---------------------------------------------------------------------------------------------
// Games. A seat is an index into p.jugadores (names, so that a later rejoin finds the new socket).
// Cards are codes: 0 joker, 13*palo+valor for 1..52, 99 none; two digits on the wire.
// ---------------------------------------------------------------------------------------------

// Cards dealt per contract (TT, TE, EE, TTT, TET, ETE, EEE): one more than the contract needs,
// with a trío of 3 and an escalera of 4 cards.
const REPARTO = [7, 8, 9, 10, 11, 12, 13];
const PAUSA_INICIO = 3000;  // ms from NOMBRE to the first hand
const PAUSA_MANO = 6000;    // ms from PUNTOS to the next hand, or to the end of the match
const ESPERA_ROBO = 500;    // ms to gather PIDERC requests before one is granted
const PAUSA_DUKE = 1500;    // ms before each of Duke's moves (draw, discard)

const dos = (n) => String(n).padStart(2, '0');
const listaNombres = (nombres) => nombres.join(', ') + '.';

/** A game waiting for players, with `creador` in seat 0. Everything a replay of the table needs is here. */
function nuevaPartidaDe(nJug, creador) {
    return {
        id: nuevoIdPartida(),
        nJug,
        demo: false,
        jugadores: [creador],   // names by seat (a DEMO has 'Duke' in seat 1)
        invitados: [],          // guests' names
        chatInv: true,          // guests may chat in the game (INVCHT)
        duke: 5,                // seat Duke plays, 5 = none
        estado: 'espera',       // 'espera' until full, then 'jugando'; a finished DEMO is 'fin'
        inicio: 0,              // ms when the game filled
        juego: -1,              // contract in play, 0..6
        primero: 0,             // seat that plays first in this hand (the dealer is the one before)
        turno: 0,
        ronda: 0,               // from 1; +1 each time the turn comes back to primero
        enJuego: false,         // from the deal to the PUNTOS of the hand
        mostrandoManos: false,  // from a PUNTOS to the next hand: MANOOK are relayed as MUESTR
        cogido: false,          // the turn player has drawn
        mazo: [],
        pozo: [],               // discard pile, top last
        manos: [],              // codes by seat (multisets)
        mesa: [],               // [row = seat][39]: code or null
        fijas: [],              // [row][39]: validated cell
        bajado: [],             // by seat: laid down (validated) in this hand
        lote: [],               // this turn's unvalidated operations, in order:
                                // { tipo: 'B', fila, celdas: [[pos, code]...] } | { tipo: 'M', codigo, de: [row, pos], a: [row, pos] }
        validando: false,       // MEBAJO sent, votes being collected
        votos: [],              // seats that sent VALIDA
        robable: false,         // a TOMARM this turn: the pile's top can be robbed
        pisada: false,          // the pile's top was taken (TOMARP or CONTRA) this turn
        peticiones: [],         // seats that sent PIDERC this turn
        puntos: [],             // PUNTOS payload of each finished contract
        totales: [],            // by seat
        manoInicio: 0,          // ms when this hand was dealt
        temporizador: null,     // next hand / end of match
        pendiente: null,        // that step, when it fell due while the game was stopped
        temporizadorRobo: null,
        temporizadorDuke: null,
    };
}

/** The game of a logged-in session (player or guest), if any. */
function partidaDe(sesion) {
    return sesion.nombre ? partidas[sesion.idPartida] : undefined;
}

/** Seat of the session in the game, -1 if it has none. */
function asientoDe(p, sesion) {
    return p.jugadores.indexOf(sesion.nombre);
}

/** The user is logged in and inside game p (as a player or a guest). */
function estaEn(p, nombre) {
    const s = sesionDe(nombre);
    return !!s && s.idPartida === p.id;
}

/** Seats whose player has left and that Duke does not play. */
function ausentes(p) {
    return p.jugadores.map((n, i) => i).filter((i) => i !== p.duke && !estaEn(p, p.jugadores[i]));
}

/** Seats taken at the table, Duke included (the clients' nAct). */
const nAct = (p) => p.nJug - ausentes(p).length;

/** After the PUNTOS of contract 6: the match is over, only its end is pending. */
const terminada = (p) => p.juego === 6 && p.mostrandoManos;

/** A running game with an empty seat waits ("JUEGO DETENIDO") until its player returns or Duke takes it. */
const detenida = (p) => p.estado === 'jugando' && !terminada(p) && ausentes(p).length > 0;

/** Moves are taken: a hand in play and nobody missing. */
const enMarcha = (p) => p.enJuego && !detenida(p);

/** NOMBRE after "<seat><nJug>": "<name><type> <avatar> " for each seat. */
function fichas(p) {
    return p.jugadores.map((n, i) => {
        if (p.demo && i === p.duke) return 'Dukej - ';
        const s = sesionDe(n);
        return n + ((s && s.tipo) || 'j') + ' ' + ((usuarios[n] && usuarios[n].avatar) || '-') + ' ';
    }).join('');
}

/** The guest list as INVTDO carries it: its leading space kept, " " for none. */
const listaInvitados = (p) => ' ' + p.invitados.join(', ');

/** 'F' for a feminine avatar, 'x' otherwise (INVTDO 5/6). */
const genero = (nombre) => (usuarios[nombre] && /^F/.test(usuarios[nombre].avatar) ? 'F' : 'x');

/** Names of the seats still empty, for JREINC and INVTDO. */
const faltan = (p) => ausentes(p).map((i) => p.jugadores[i]).join(', ');

function borrarPartida(p) {
    clearTimeout(p.temporizador);
    clearTimeout(p.temporizadorRobo);
    clearTimeout(p.temporizadorDuke);
    delete partidas[p.id];
}

/** nuevoBotonPartida: "<pID> <nJug><nPresent><juego><names.>". */
function botonPartida(p) {
    return p.id + ' ' + p.nJug + p.jugadores.length + Math.max(p.juego, 0) + listaNombres(p.jugadores);
}

/** Sends to the players and guests of the game who are online; `texto` may be a function of the seat (5 for guests). */
function enviarAPartida(p, evento, texto) {
    const destinos = p.jugadores.map((n, i) => [n, i]).concat(p.invitados.map((n) => [n, 5]));
    for (const [nombre, asiento] of destinos) {
        const s = sesionDe(nombre);
        if (s && s.idPartida === p.id) enviar(s, evento, typeof texto === 'function' ? texto(asiento) : texto);
    }
}

/** Runs fn once after ms, with its timer kept in p[campo] until then; errors are logged. */
function temporizar(p, campo, ms, fn) {
    p[campo] = setTimeout(() => {
        p[campo] = null;
        try {
            fn();
        } catch (e) {
            console.error('Error en la partida ' + p.id + ':', e);
        }
    }, ms);
}

function programar(p, ms, fn) {
    clearTimeout(p.temporizador);
    temporizar(p, 'temporizador', ms, () => {
        if (detenida(p)) p.pendiente = fn;
        else fn();
    });
}

function barajar(cartas) {
    for (let i = cartas.length - 1; i > 0; i--) {
        const j = crypto.randomInt(i + 1);
        [cartas[i], cartas[j]] = [cartas[j], cartas[i]];
    }
    return cartas;
}

/** Two decks of 52 with two jokers each (108 cards), shuffled. */
function nuevoMazo() {
    const cartas = [0, 0, 0, 0];
    for (let c = 1; c <= 52; c++) cartas.push(c, c);
    return barajar(cartas);
}

/** Top card of the deck; an empty deck is refilled with the pile under its top card. null if none is left. */
function sacarDelMazo(p) {
    if (!p.mazo.length && p.pozo.length > 1) p.mazo = barajar(p.pozo.splice(0, p.pozo.length - 1));
    return p.mazo.length ? p.mazo.pop() : null;
}

const cimaPozo = (p) => (p.pozo.length ? p.pozo[p.pozo.length - 1] : 99);
const cuentas = (p) => p.manos.map((m) => dos(m.length)).join('');

/** Points of a card left in a hand. */
function valorCarta(c) {
    if (c === 0) return 50;
    const v = (c - 1) % 13 + 1;
    return v === 1 ? 20 : Math.min(v, 10);
}

/** Takes one instance of each code out of the hand; false, with the hand untouched, if one is missing. */
function quitarDeMano(mano, codigos) {
    const resto = mano.slice();
    for (const c of codigos) {
        const i = resto.indexOf(c);
        if (i < 0) return false;
        resto.splice(i, 1);
    }
    mano.splice(0, mano.length, ...resto);
    return true;
}

/** The game is full: NOMBRE to each player, then the first hand. */
function empezarPartida(p) {
    p.estado = 'jugando';
    p.inicio = Date.now();
    p.totales = p.jugadores.map(() => 0);
    p.primero = p.turno = 1 % p.nJug;   // as the first hand will have it (JREINC before the deal)
    const sesionesJ = p.jugadores.map((n, i) => (i === p.duke ? undefined : sesionDe(n)));
    for (const s of sesionesJ) if (s) s.estado = p.demo ? 'demo' : 'jugando';
    avisarLista();
    const texto = fichas(p);
    sesionesJ.forEach((s, i) => { if (s) enviar(s, 'NOMBRE', String(i) + p.nJug + texto); });
    programar(p, PAUSA_INICIO, () => empezarMano(p, 0));
}

/** Deals contract `juego`: SIGMNO twice, REPART in lock-step, the first DESCAR (round 00) from the dealer. */
function empezarMano(p, juego) {
    const n = p.nJug;
    Object.assign(p, {
        juego,
        primero: (juego + 1) % n,   // the dealer (seat before) is 0, 1, 2... in turn
        ronda: 1,
        enJuego: true,
        mostrandoManos: false,
        cogido: false,
        mazo: nuevoMazo(),
        pozo: [],
        manos: p.jugadores.map(() => []),
        mesa: p.jugadores.map(() => new Array(39).fill(null)),
        fijas: p.jugadores.map(() => new Array(39).fill(false)),
        bajado: p.jugadores.map(() => false),
        lote: [],
        validando: false,
        votos: [],
        robable: false,
        pisada: false,
        peticiones: [],
        manoInicio: Date.now(),
    });
    p.turno = p.primero;
    enviarAPartida(p, 'SIGMNO', String(p.primero) + juego);
    enviarAPartida(p, 'SIGMNO', String(p.primero) + juego);
    for (let k = 0; k < REPARTO[juego]; k++) {
        const vuelta = p.manos.map((mano) => {
            const c = p.mazo.pop();
            mano.push(c);
            return c;
        });
        enviarAPartida(p, 'REPART', (a) => (a < n ? dos(vuelta[a]) : '99'));
    }
    p.pozo.push(p.mazo.pop());
    enviarAPartida(p, 'DESCAR', (p.primero + n - 1) % n + dos(cimaPozo(p)) + '00' + cuentas(p));
    moverDuke(p);
}

/** Seat with the lowest total (the first one on a tie). */
function lider(p) {
    return p.totales.indexOf(Math.min(...p.totales));
}

/** Seat `cierra` is out of cards: PUNTOS "<juego><leader><closer><hand min> <rounds> (<pts> <total> )*<min>",
 *  then after a pause the next hand, or the end of the match after contract 6. */
function terminarMano(p, cierra) {
    clearTimeout(p.temporizadorRobo);
    Object.assign(p, { enJuego: false, mostrandoManos: true, cogido: false, validando: false, votos: [],
        robable: false, peticiones: [], temporizadorRobo: null });
    const puntos = p.manos.map((m, i) => (i === cierra ? 0 : m.reduce((t, c) => t + valorCarta(c), 0)));
    puntos.forEach((x, i) => { p.totales[i] += x; });
    const minMano = Math.floor((Date.now() - p.manoInicio) / 60000);
    const minutos = p.juego === 6 ? Math.floor((Date.now() - p.inicio) / 60000) : minMano;
    const ganador = lider(p);
    const texto = String(p.juego) + ganador + cierra + minMano + ' ' + p.ronda + ' '
        + puntos.map((x, i) => x + ' ' + p.totales[i] + ' ').join('') + minutos;
    p.puntos[p.juego] = texto;
    enviarAPartida(p, 'PUNTOS', texto);
    // Duke has no client to answer MANOOK: his cards are shown here.
    if (p.duke < 5 && p.manos[p.duke].length) enviarAPartida(p, 'MUESTR', p.duke + p.manos[p.duke].map(dos).join(''));
    programar(p, PAUSA_MANO, () => (p.juego < 6 ? empezarMano(p, p.juego + 1) : terminarPartida(p, ganador, minutos)));
}

/** After the last contract: final SIGMNO (x7), the game into `terminadas`, finPartida to the lobby.
 *  A seat Duke plays at the end is recorded as Duke's (its player had left). A DEMO stays, finished,
 *  until its player leaves it (finPartidaDemo). */
function terminarPartida(p, ganador, minutos) {
    enviarAPartida(p, 'SIGMNO', String(p.primero) + '7');
    if (p.demo) {
        p.estado = 'fin';
        return;
    }
    const jugadores = p.jugadores.map((n, i) => (i === p.duke ? 'Duke' : n));
    terminadas.push({ id: p.id, nJug: p.nJug, inicio: Math.floor(p.inicio / 1000), fin: ahora(), estado: 'F', juego: 6,
        jugadores, puntos: p.totales.slice(), ganador: jugadores[ganador] });
    enviarATodos('finPartida', p.id + ' ' + p.nJug + jugadores[ganador] + ' ' + minutos + ' min');
    for (const nombre of p.jugadores.concat(p.invitados)) {
        const s = sesionDe(nombre);
        if (s && s.idPartida === p.id) {
            s.estado = 'libre';
            s.idPartida = 8;
        }
    }
    borrarPartida(p);
    avisarLista();
}

/** Every occupied cell becomes validated, as the clients do on VALIDA and NO_VAL. */
function fijarMesa(p) {
    p.mesa.forEach((fila, f) => fila.forEach((c, i) => { p.fijas[f][i] = c !== null; }));
}

/** MOVER on the table; the validated flag travels with the card, as in the client. */
function moverEnMesa(p, codigo, [fo, po], [fd, pd]) {
    p.mesa[fd][pd] = codigo;
    if (p.fijas[fo][po]) {
        p.fijas[fd][pd] = true;
        p.fijas[fo][po] = false;
    }
    p.mesa[fo][po] = null;
}

/** Every other seat voted: VALIDA <owner>; the hand ends if the owner has no cards left. */
function cerrarValidacion(p) {
    const duenio = p.turno;
    fijarMesa(p);
    Object.assign(p, { lote: [], validando: false, votos: [] });
    p.bajado[duenio] = true;
    enviarAPartida(p, 'VALIDA', String(duenio));
    if (!p.manos[duenio].length) terminarMano(p, duenio);
    else if (p.peticiones.length) programarRobo(p);
}

/** SUBETE from `quien`: the turn's operations undone in reverse (SUBIR / reverse MOVER), then NO_VAL. */
function anularBajada(p, quien) {
    const duenio = p.turno;
    if (!p.lote.some((op) => op.tipo === 'B')) enviarAPartida(p, 'SUBIR ', String(duenio) + duenio);
    for (const op of p.lote.slice().reverse()) {
        if (op.tipo === 'B') {
            for (const [pos, c] of op.celdas) {
                p.mesa[op.fila][pos] = null;
                p.manos[duenio].push(c);
            }
            enviarAPartida(p, 'SUBIR ', String(duenio) + op.fila + op.celdas.map(([pos, c]) => dos(pos) + dos(c)).join(''));
        } else {
            moverEnMesa(p, op.codigo, op.a, op.de);
            enviarAPartida(p, 'MOVER ', dos(op.codigo) + duenio + op.de[0] + dos(op.de[1]) + op.a[0] + dos(op.a[1]));
        }
    }
    fijarMesa(p);
    Object.assign(p, { lote: [], validando: false, votos: [] });
    enviarAPartida(p, 'NO_VAL', String(duenio) + quien);
    if (p.peticiones.length) programarRobo(p);
}

function programarRobo(p) {
    if (!p.temporizadorRobo) temporizar(p, 'temporizadorRobo', ESPERA_ROBO, () => concederRobo(p));
}

/** Grants the pile's top to the requester nearest after the turn player, with a penalty card from the deck:
 *  CONTRA "<robber><taken><penalty><new top>", the penalty shown as 99 to the others. */
function concederRobo(p) {
    if (!enMarcha(p) || p.validando || !p.robable || p.pisada || !p.peticiones.length || !p.pozo.length) return;
    const n = p.nJug;
    const distancia = (s) => (s - p.turno + n) % n;
    const r = p.peticiones.reduce((a, b) => (distancia(b) < distancia(a) ? b : a));
    const tomada = p.pozo.pop();
    const castigo = sacarDelMazo(p);
    if (castigo === null) {
        p.pozo.push(tomada);
        return;
    }
    p.manos[r].push(tomada, castigo);
    Object.assign(p, { robable: false, pisada: true, peticiones: [] });
    const cima = dos(cimaPozo(p));
    enviarAPartida(p, 'CONTRA', (a) => r + dos(tomada) + (a === r ? dos(castigo) : '99') + cima);
}

// ---------------------------------------------------------------------------------------------
// Moves shared by the players' handlers and Duke.
// ---------------------------------------------------------------------------------------------

/** Seat s draws from the deck: TOMARM "<seat><code>" to the drawer, "<seat>" to the others. null if no card is left. */
function robarMazo(p, s) {
    const c = sacarDelMazo(p);
    if (c === null) return null;
    p.manos[s].push(c);
    p.cogido = true;
    p.robable = true;
    enviarAPartida(p, 'TOMARM', (a) => s + (a === s ? dos(c) : ''));
    return c;
}

/** Seat s takes the pile's top: TOMARP "<seat><code> <new top or 99>". */
function robarPozo(p, s) {
    const c = p.pozo.pop();
    p.manos[s].push(c);
    p.cogido = true;
    p.pisada = true;
    enviarAPartida(p, 'TOMARP', s + dos(c) + ' ' + dos(cimaPozo(p)));
}

/** Seat s discards c: DESCAR "<seat><code2><round2><count2 per seat>"; the turn goes to seat+1, or the hand ends.
 *  false, with nothing done, if c is not in the hand. */
function descartar(p, s, c) {
    if (!quitarDeMano(p.manos[s], [c])) return false;
    p.pozo.push(c);
    clearTimeout(p.temporizadorRobo);
    Object.assign(p, { cogido: false, robable: false, pisada: false, peticiones: [], temporizadorRobo: null });
    enviarAPartida(p, 'DESCAR', s + dos(c) + dos(p.ronda) + cuentas(p));
    if (!p.manos[s].length) {
        terminarMano(p, s);
    } else {
        p.turno = (s + 1) % p.nJug;
        if (p.turno === p.primero) p.ronda++;
        moverDuke(p);
    }
    return true;
}

/** Seat s accepts the lay-down being validated; the last vote closes it. */
function votar(p, s) {
    p.votos.push(s);
    if (p.votos.length === p.nJug - 1) cerrarValidacion(p);
}

// ---------------------------------------------------------------------------------------------
// Duke: the stand-in's own player, in seat 1 of a DEMO or in an empty seat after
// _DUKE_. He draws from the deck, discards at random, never lays down, and accepts every lay-down
// as soon as MEBAJO comes (see MEBAJO).
// ---------------------------------------------------------------------------------------------

/** Schedules Duke's next move when it is his turn in a game that goes on. */
function moverDuke(p) {
    if (p.duke > 4 || p.temporizadorDuke || !enMarcha(p) || p.turno !== p.duke) return;
    temporizar(p, 'temporizadorDuke', PAUSA_DUKE, () => jugarDuke(p));
}

/** One move of Duke: draw (from the pile only if the deck is out), or discard a random card. */
function jugarDuke(p) {
    const s = p.duke;
    if (partidas[p.id] !== p || s > 4 || !enMarcha(p) || p.turno !== s) return;
    if (!p.cogido) {
        if (robarMazo(p, s) === null && p.pozo.length) robarPozo(p, s);
        if (p.cogido) moverDuke(p);
    } else {
        descartar(p, s, p.manos[s][crypto.randomInt(p.manos[s].length)]);
    }
}

// ---------------------------------------------------------------------------------------------
// Leaving and coming back
// ---------------------------------------------------------------------------------------------

/** The session leaves its game, if any. motivo, as the clients read it: 0 expelled (CERRAR4),
 *  1 left the server (CERRAR1, dropped socket, inactivo), 2 back to the lobby (INICIO).
 *  A player who leaves a running game keeps the seat (the game stops until the player returns or
 *  Duke takes it); when no player is left the game ends. */
function dejarPartida(sesion, motivo) {
    const nombre = sesion.nombre;
    const p = partidaDe(sesion);
    sesion.idPartida = 8;
    sesion.estado = 'libre';
    if (!p) {
        if (motivo === 2) enviarATodos('vuelveAlChat', nombre);
        return;
    }
    if (p.demo) {
        enviarATodos('finPartidaDemo', motivo + nombre);
        borrarPartida(p);
        return;
    }
    const i = p.invitados.indexOf(nombre);
    if (i >= 0) {
        p.invitados.splice(i, 1);
        const texto = '6' + genero(nombre) + dos(p.invitados.length) + nombre + listaInvitados(p);
        enviarAPartida(p, 'INVTDO', texto);
        enviar(sesion, 'INVTDO', texto);
        if (motivo === 2) enviarATodos('vuelveAlChat', nombre);
        return;
    }
    if (p.estado === 'espera') {
        p.jugadores.splice(asientoDe(p, sesion), 1);
        enviarATodos('cancelaPartida', motivo + nombre + ' ' + p.id);
        if (p.jugadores.length) enviarATodos('nuevoBotonPartida', botonPartida(p));
        else delete partidas[p.id];
        return;
    }
    // After the PUNTOS of the last contract the result stands; the game ends on its own.
    if (terminada(p)) {
        if (motivo === 2) enviarATodos('vuelveAlChat', nombre);
        return;
    }
    if (p.jugadores.every((n, s) => s === p.duke || !estaEn(p, n))) {
        cerrarAbandonada(p, motivo, nombre);
        return;
    }
    enviarATodos('abandonaPartida', motivo + nombre + ' ' + p.id + ' ' + listaNombres(p.jugadores));
    // A lay-down not validated yet could not be replayed to whoever comes back: it is undone.
    if (p.lote.length) anularBajada(p, p.turno);
}

/** Every player has left a running game: it ends as abandoned ('A' in `terminadas`), its guests get
 *  finPartidaInv, and the lobby loses its button through a cancelaPartida from the last one out. */
function cerrarAbandonada(p, motivo, nombre) {
    terminadas.push({ id: p.id, nJug: p.nJug, inicio: Math.floor(p.inicio / 1000), fin: ahora(), estado: 'A',
        juego: Math.max(p.juego, 0), jugadores: p.jugadores.slice(), puntos: p.totales.slice() });
    enviarAPartida(p, 'finPartidaInv', String(p.id));
    for (const n of p.invitados) {
        const s = sesionDe(n);
        if (s && s.idPartida === p.id) {
            s.idPartida = 8;
            s.estado = 'libre';
        }
    }
    enviarATodos('cancelaPartida', motivo + nombre + ' ' + p.id);
    borrarPartida(p);
}

/** The table as it stands, to a player coming back (seat s) or to a guest (5, no hand): the PUNTOS rows,
 *  SIGMNO, and in the middle of a hand the hand (REPART, in the server's order), the pile, round and
 *  counts (DESCAR), the validated cells (BAJAR with seat 5), VALIDA for each seat that has laid down,
 *  and last the cells still waiting for validation. */
function reproducir(p, sesion, s) {
    p.puntos.forEach((texto) => enviar(sesion, 'PUNTOS', texto));
    if (p.juego < 0) return;
    enviar(sesion, 'SIGMNO', String(p.primero) + p.juego);
    if (!p.enJuego) return;
    if (s < 5) for (const c of p.manos[s]) enviar(sesion, 'REPART', dos(c));
    enviar(sesion, 'DESCAR', (p.turno + p.nJug - 1) % p.nJug + dos(cimaPozo(p)) + dos(p.ronda) + cuentas(p));
    const filas = (fijas) => p.mesa.forEach((fila, f) => {
        const celdas = fila.map((c, pos) => (c !== null && p.fijas[f][pos] === fijas ? dos(pos) + dos(c) : '')).join('');
        if (celdas) enviar(sesion, 'BAJAR ', '5' + f + celdas);
    });
    filas(true);
    p.bajado.forEach((b, i) => { if (b) enviar(sesion, 'VALIDA', String(i)); });
    filas(false);
}

const bit = (x) => (x ? '1' : '0');

/** JREINC "<seat>" status: rob asked, nAct, contract, guests2, guest chat, round2, pile taken, turn, in play,
 *  showing hands, card robbable, waiting for the next hand, turn player has drawn, Duke's seat (5 none),
 *  then from character 17 the names still missing. */
function estadoJREINC(p, s) {
    return String(s) + bit(p.peticiones.includes(s)) + nAct(p) + Math.max(p.juego, 0) + dos(p.invitados.length)
        + bit(p.chatInv) + dos(p.ronda) + bit(p.pisada) + p.turno + bit(p.enJuego) + bit(p.mostrandoManos)
        + bit(p.robable) + bit(p.mostrandoManos) + bit(p.cogido) + p.duke + faltan(p);
}

/** INVTDO set-up (c = nJug) or start (c = 9): "<c><turn><showing hands><guest chat><nAct><guests2><validating>
 *  <Duke's seat><pID> <names still missing>". */
function estadoInvitados(p, c) {
    return String(c) + p.turno + bit(p.mostrandoManos) + bit(p.chatInv) + nAct(p) + dos(p.invitados.length)
        + bit(p.validando) + p.duke + p.id + ' ' + faltan(p);
}

/** Nobody missing any more: the step that fell due meanwhile, a pending rob and Duke's turn go on. */
function reanudar(p) {
    if (detenida(p)) return;
    if (p.pendiente) {
        const fn = p.pendiente;
        p.pendiente = null;
        programar(p, PAUSA_INICIO, fn);
    }
    if (p.peticiones.length) programarRobo(p);
    moverDuke(p);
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
        // The client logs in again after its socket reconnected (a game it left shows as its rejoin button).
        const caida = caidos.get(nombre);
        caidos.delete(nombre);
        if (caida && Date.now() - caida < RECONEXION) enviarATodos('jugadorReconectado', nombre);
        // An account without avatar ("-") is made to choose one; the client sends it as AVATAR.
        if (u.avatar === '-') enviar(sesion, 'sinAvatar', '');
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
        dejarPartida(sesion, 1);
        sesion.nombre = null;
        avisarLista();
    },

    // Salir / Desconectar: the client exits right after.
    CERRAR1(sesion) {
        salir(sesion);
    },

    // The client heard nothing for 50 s, went back to its lobby and sends nothing more: out of its
    // game with reason 0, and logged out.
    CERRAR4(sesion) {
        salir(sesion, 0);
    },

    // Back to the lobby from the game window: abandonaPartida "2<u> <pID> <names.>" (rejoin button),
    // cancelaPartida / finPartidaDemo "2<u>...", or for a guest INVTDO 6 and vuelveAlChat.
    INICIO(sesion) {
        if (!sesion.nombre) return;
        dejarPartida(sesion, 2);
        avisarLista();
    },

    // "<user> <text>" from any socket: to everyone logged in (the sender's own client skips it).
    INFOinicio(sesion, datos) {
        enviarATodos('INFOinicio', datos);
    },

    // "<text>": a notice to the players and guests of the sender's game.
    INFO(sesion, datos) {
        const p = partidaDe(sesion);
        if (p) enviarAPartida(p, 'INFO', datos);
    },

    ECOECO(sesion) {
        enviar(sesion, 'ECOREC', '');
    },

    ECOREC() {},

    // --- Games in the lobby ---

    // "2".."4": a new game with the sender in seat 0. nuevaPartida "<creator> <nJug><seat><pID> <names.>".
    'P_NEW '(sesion, datos) {
        if (!sesion.nombre || sesion.idPartida !== 8 || sesion.estado !== 'libre' || !/^[2-4]$/.test(datos)) return;
        const p = nuevaPartidaDe(Number(datos), sesion.nombre);
        partidas[p.id] = p;
        sesion.idPartida = p.id;
        enviarATodos('nuevaPartida', sesion.nombre + ' ' + p.nJug + '0' + p.id + ' ' + listaNombres(p.jugadores));
    },

    // "<pID>": entraEnPartida "<joiner> <seat><nJug><nPresent><pID> <names.>"; the game starts when full.
    P_JOIN(sesion, datos) {
        const p = partidas[datos];
        if (!sesion.nombre || sesion.idPartida !== 8 || sesion.estado !== 'libre' || !p || p.demo || p.estado !== 'espera') return;
        p.jugadores.push(sesion.nombre);
        sesion.idPartida = p.id;
        enviarATodos('entraEnPartida', sesion.nombre + ' ' + (p.jugadores.length - 1) + p.nJug + p.jugadores.length + p.id
            + ' ' + listaNombres(p.jugadores));
        if (p.jugadores.length === p.nJug) empezarPartida(p);
    },

    // Leaves a waiting game: cancelaPartida "0<name> <pID>", and the button back if others are left in it.
    P_CANC(sesion) {
        const p = partidaDe(sesion);
        const s = p ? asientoDe(p, sesion) : -1;
        if (s < 0 || p.estado !== 'espera') return;
        dejarPartida(sesion, 0);
    },

    // A game against Duke: nuevaPartidaDemo "<user>", NOMBRE "02<user><t> <av> Dukej - ", then hands as usual.
    P_DEMO(sesion) {
        if (!sesion.nombre || sesion.idPartida !== 8 || sesion.estado !== 'libre') return;
        const p = nuevaPartidaDe(2, sesion.nombre);
        p.demo = true;
        p.jugadores.push('Duke');
        p.duke = 1;
        partidas[p.id] = p;
        sesion.idPartida = p.id;
        enviarATodos('nuevaPartidaDemo', sesion.nombre);
        empezarPartida(p);
    },

    // "<pID>": back to the own seat of a running game (Duke leaves it if he was playing it).
    // vuelveAPartida "<u> <nAct><pID> <names.>" to all; to the player JREINC 9, NOMBRE and the replay;
    // then the JREINC status to the whole game.
    P_REJN(sesion, datos) {
        const p = partidas[datos];
        if (!sesion.nombre || !p || p.demo || p.estado !== 'jugando' || terminada(p)) return;
        const s = asientoDe(p, sesion);
        if (s < 0 || (sesion.idPartida !== 8 && sesion.idPartida !== p.id)) return;
        if (p.duke === s) {
            p.duke = 5;
            clearTimeout(p.temporizadorDuke);
            p.temporizadorDuke = null;
        }
        sesion.idPartida = p.id;
        sesion.estado = 'jugando';
        avisarLista();
        enviarATodos('vuelveAPartida', sesion.nombre + ' ' + nAct(p) + p.id + ' ' + listaNombres(p.jugadores));
        enviar(sesion, 'JREINC', '9');
        enviar(sesion, 'NOMBRE', String(s) + p.nJug + fichas(p));
        reproducir(p, sesion, s);
        if (p.invitados.length) enviar(sesion, 'INVTDO', '7' + listaInvitados(p));
        enviarAPartida(p, 'JREINC', estadoJREINC(p, s));
        reanudar(p);
    },

    // "<pID>": watch a running game. INVTDO set-up, NOMBRE "5...", the replay (no hand) and INVTDO 9 to
    // the guest; INVTDO "5<F|x><guests2><guest> <list>" to the game.
    'P_INV '(sesion, datos) {
        const p = partidas[datos];
        if (!sesion.nombre || sesion.idPartida !== 8 || !p || p.demo || p.estado !== 'jugando'
            || p.jugadores.includes(sesion.nombre)) return;
        p.invitados.push(sesion.nombre);
        sesion.idPartida = p.id;
        sesion.estado = 'invitado';
        enviar(sesion, 'INVTDO', estadoInvitados(p, p.nJug));
        enviar(sesion, 'NOMBRE', '5' + p.nJug + fichas(p));
        reproducir(p, sesion, 5);
        enviar(sesion, 'INVTDO', estadoInvitados(p, 9));
        enviarAPartida(p, 'INVTDO', '5' + genero(sesion.nombre) + dos(p.invitados.length) + sesion.nombre + listaInvitados(p));
    },

    // From a player when exactly one seat is empty and Duke plays none: Duke takes it, JREINC "8<seat><nAct>".
    _DUKE_(sesion) {
        const p = partidaDe(sesion);
        if (!p || p.demo || asientoDe(p, sesion) < 0 || p.duke !== 5 || !detenida(p)) return;
        const vacios = ausentes(p);
        if (vacios.length !== 1) return;
        p.duke = vacios[0];
        p.peticiones = p.peticiones.filter((x) => x !== p.duke);   // Duke does not rob
        enviarAPartida(p, 'JREINC', '8' + p.duke + nAct(p));
        reanudar(p);
    },

    // "0"/"1" from a player: guest chat off/on, kept in the game and relayed to it.
    INVCHT(sesion, datos) {
        const p = partidaDe(sesion);
        if (!p || asientoDe(p, sesion) < 0 || !/^[01]$/.test(datos)) return;
        p.chatInv = datos === '1';
        enviarAPartida(p, 'INVCHT', datos);
    },

    // --- A turn ---

    // Draw from the deck: TOMARM "<seat><code>" to the drawer, "<seat>" to the others.
    COGERM(sesion) {
        const p = partidaDe(sesion);
        if (!p || !enMarcha(p) || asientoDe(p, sesion) !== p.turno || p.cogido) return;
        robarMazo(p, p.turno);
    },

    // Take the pile's top: TOMARP "<seat><code> <new top or 99>".
    COGERP(sesion) {
        const p = partidaDe(sesion);
        if (!p || !enMarcha(p) || asientoDe(p, sesion) !== p.turno || p.cogido || !p.pozo.length) return;
        robarPozo(p, p.turno);
    },

    // "<code>" (unpadded): DESCAR "<seat><code2><round2><count2 per seat>"; the turn goes to seat+1.
    SOLTAR(sesion, datos) {
        const p = partidaDe(sesion);
        const s = p ? asientoDe(p, sesion) : -1;
        if (!p || !enMarcha(p) || s !== p.turno || !p.cogido || p.validando || p.lote.length || !/^\d\d?$/.test(datos)) return;
        descartar(p, s, Number(datos));
    },

    // "<seat><row>(<pos2><code2>)+" from the turn player after drawing; echoed to all, the sender included.
    'BAJAR '(sesion, datos) {
        const p = partidaDe(sesion);
        const s = p ? asientoDe(p, sesion) : -1;
        const m = /^(\d)(\d)((?:\d{4})+)$/.exec(datos);
        if (!p || !enMarcha(p) || s !== p.turno || !p.cogido || p.validando || !m || Number(m[1]) !== s || Number(m[2]) >= p.nJug) return;
        const fila = Number(m[2]);
        const celdas = m[3].match(/\d{4}/g).map((g) => [Number(g.slice(0, 2)), Number(g.slice(2))]);
        if (new Set(celdas.map(([pos]) => pos)).size !== celdas.length
            || celdas.some(([pos, c]) => pos >= 39 || c > 52 || p.mesa[fila][pos] !== null)
            || !quitarDeMano(p.manos[s], celdas.map(([, c]) => c))) return;
        for (const [pos, c] of celdas) p.mesa[fila][pos] = c;
        p.lote.push({ tipo: 'B', fila, celdas });
        enviarAPartida(p, 'BAJAR ', datos);
    },

    // "<code2><seat><dstRow><dstPos2><srcRow><srcPos2>" from the turn player; echoed to all.
    'MOVER '(sesion, datos) {
        const p = partidaDe(sesion);
        const s = p ? asientoDe(p, sesion) : -1;
        const m = /^(\d\d)(\d)(\d)(\d\d)(\d)(\d\d)$/.exec(datos);
        if (!p || !enMarcha(p) || s !== p.turno || !p.cogido || p.validando || !m || Number(m[2]) !== s) return;
        const [codigo, fd, pd, fo, po] = [m[1], m[3], m[4], m[5], m[6]].map(Number);
        if (fd >= p.nJug || fo >= p.nJug || pd >= 39 || po >= 39 || p.mesa[fo][po] !== codigo || p.mesa[fd][pd] !== null) return;
        moverEnMesa(p, codigo, [fo, po], [fd, pd]);
        p.lote.push({ tipo: 'M', codigo, de: [fo, po], a: [fd, pd] });
        enviarAPartida(p, 'MOVER ', datos);
    },

    // The turn player asks for validation of this turn's lay-down: MEBAJO "<owner>". Duke accepts at once.
    MEBAJO(sesion) {
        const p = partidaDe(sesion);
        if (!p || !enMarcha(p) || asientoDe(p, sesion) !== p.turno || p.validando || !p.lote.length) return;
        p.validando = true;
        p.votos = [];
        enviarAPartida(p, 'MEBAJO', String(p.turno));
        if (p.duke < 5) votar(p, p.duke);
    },

    // A vote for the lay-down; when every other seat has voted: VALIDA "<owner>".
    VALIDA(sesion) {
        const p = partidaDe(sesion);
        const s = p ? asientoDe(p, sesion) : -1;
        if (s < 0 || !enMarcha(p) || !p.validando || s === p.turno || p.votos.includes(s)) return;
        votar(p, s);
    },

    // The owner withdraws (before or during the vote) or another seat rejects (during it): SUBIR..., NO_VAL.
    SUBETE(sesion) {
        const p = partidaDe(sesion);
        const s = p ? asientoDe(p, sesion) : -1;
        if (s < 0 || !enMarcha(p)) return;
        if (s === p.turno ? p.lote.length > 0 : p.validando && !p.votos.includes(s)) anularBajada(p, s);
    },

    // Rob the pile's top out of turn, after a TOMARM: PIDERC "<seat>" echoed, CONTRA after a short wait.
    PIDERC(sesion) {
        const p = partidaDe(sesion);
        const s = p ? asientoDe(p, sesion) : -1;
        if (s < 0 || !enMarcha(p) || s === p.turno || !p.robable || p.pisada || !p.pozo.length || p.peticiones.includes(s)) return;
        p.peticiones.push(s);
        enviarAPartida(p, 'PIDERC', String(s));
        if (!p.validando) programarRobo(p);
    },

    // "<seat>(<code2>)*": the cards left after a PUNTOS, shown to all as MUESTR.
    MANOOK(sesion, datos) {
        const p = partidaDe(sesion);
        if (p && p.mostrandoManos && /^\d(\d\d)*$/.test(datos) && Number(datos[0]) === asientoDe(p, sesion)) {
            enviarAPartida(p, 'MUESTR', datos);
        }
    },

    // "<user> <text>": relayed to the players and guests of the game, the sender included; a guest's only
    // while guest chat is on.
    'CHAT  '(sesion, datos) {
        const p = partidaDe(sesion);
        if (!p || (!p.chatInv && p.invitados.includes(sesion.nombre))) return;
        const i = datos.indexOf(' ');
        enviarAPartida(p, 'CHAT  ', sesion.nombre + ' ' + (i < 0 ? '' : datos.slice(i + 1)));
    },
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
            if (sesion.nombre) caidos.set(sesion.nombre, Date.now());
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

/** Stops the server: every connected client is told (servidorReiniciado), then every connection is dropped. */
function cerrar() {
    if (!servidorHttp) return Promise.resolve();
    const s = io;
    s.emit('servidorReiniciado', '');
    io = null;
    servidorHttp = null;
    for (const p of Object.values(partidas)) {
        clearTimeout(p.temporizador);
        clearTimeout(p.temporizadorRobo);
        clearTimeout(p.temporizadorDuke);
    }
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

// Stopped with Ctrl+C or kill: cerrar() first, so that the clients hear of it.
for (const senal of ['SIGINT', 'SIGTERM']) process.on(senal, () => cerrar().then(() => process.exit(0)));

if (require.main === module) {
    iniciar(process.argv[2] || 3000).then(
        (p) => console.log('Servidor de pruebas del Conti escuchando en http://localhost:' + p),
        (e) => { console.error('No se pudo iniciar el servidor:', e.message); process.exit(1); });
}

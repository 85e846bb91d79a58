// Stands in for the fleet-telematics backend that the app talks to, which cannot be had here:
// the SSO token endpoint (a plain sign-in stand-in: password and refresh grants, HS256 JWTs), the
// backend REST API (backend-api/...), the GraphQL endpoint (api/graphql), the notification and
// messenger API (notification/api/...) and its Socket.IO endpoint (/notification/socket.io).
// Data comes from data.json beside this file (or env DATA) and lives in memory while it runs.
// Start: node stubs/server/server.js   (env PORT, default 8787; listens on 127.0.0.1)
// Tests change data and make it emit through POST /test/emit (see testEmit below).
'use strict';
const http = require('http');
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');

// ---- data: timestamps are moved so that data.json's baseTime falls on the moment of start ----
const ISO = /^\d{4}-\d\d-\d\dT\d\d:\d\d:\d\d(\.\d+)?Z$/;
const raw = JSON.parse(fs.readFileSync(process.env.DATA || path.join(__dirname, 'data.json'), 'utf8'));
function shift(v, ms) {
  if (Array.isArray(v)) return v.map((x) => shift(x, ms));
  if (v && typeof v === 'object') { for (const k of Object.keys(v)) v[k] = shift(v[k], ms); return v; }
  return typeof v === 'string' && ISO.test(v) ? new Date(Date.parse(v) + ms).toISOString() : v;
}
const db = shift(raw, Date.now() - Date.parse(raw.baseTime));
const ACCESS_TTL = +(process.env.ACCESS_TTL || db.settings.accessTokenSeconds);
const REFRESH_TTL = +(process.env.REFRESH_TTL || db.settings.refreshTokenSeconds);
const SECRET = crypto.randomBytes(32);
const CLIENT_ID = 'telematics-web';
const attachments = new Map(); // name -> { type, data }
const subs = { vehicles: new Map(), alarms: new Map(), transports: new Map(), pushy: new Map() }; // by device id

// ---- helpers ----
class HttpError extends Error { constructor(status, message, body) { super(message); this.status = status; this.body = body; } }
const fail = (status, message, body) => { throw new HttpError(status, message, body); };
const now = () => new Date().toISOString();
let lastCreated = 0;
function nextCreated() { lastCreated = Math.max(Date.now(), lastCreated + 1); return new Date(lastCreated).toISOString(); }
// The app sends UTC times with or without a zone; '+' of an offset arrives as a space when not encoded.
function time(s) {
  if (s === undefined || s === null || s === '') return NaN;
  s = String(s).trim().replace(/ (\d\d:?\d\d)$/, '+$1');
  return Date.parse(/T\d\d:\d\d(:\d\d(\.\d+)?)?$/.test(s) ? s + 'Z' : s);
}
const int = (s, d) => (s === undefined || s === null || s === '' || isNaN(parseInt(s, 10)) ? d : parseInt(s, 10));
const omit = (o, keys) => Object.fromEntries(Object.entries(o).filter(([k]) => !keys.includes(k)));
const page = (list, q) => list.slice(int(q.offset, 0), q.limit ? int(q.offset, 0) + int(q.limit, list.length) : undefined);
function merge(target, src) { // objects merge, everything else is replaced
  for (const [k, v] of Object.entries(src || {})) {
    target[k] = v && typeof v === 'object' && !Array.isArray(v) && target[k] && typeof target[k] === 'object' ? merge(target[k], v) : v;
  }
  return target;
}
function distance(lat1, lon1, lat2, lon2) { // metres
  const r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2) ** 2 + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin((lon2 - lon1) * r / 2) ** 2;
  return Math.round(12742000 * Math.asin(Math.sqrt(a)));
}

// ---- sign-in: JWTs whose payload carries what core/auth/token reads ----
const b64 = (o) => Buffer.from(JSON.stringify(o)).toString('base64url');
const mac = (s) => crypto.createHmac('sha256', SECRET).update(s).digest('base64url');
function sign(payload) { const body = b64({ alg: 'HS256', typ: 'JWT', kid: 'stub' }) + '.' + b64(payload); return body + '.' + mac(body); }
function verify(token, typ) {
  const [h, p, s] = String(token || '').split('.');
  if (!s || s.length !== mac(h + '.' + p).length || !crypto.timingSafeEqual(Buffer.from(s), Buffer.from(mac(h + '.' + p)))) return null;
  let payload;
  try { payload = JSON.parse(Buffer.from(p, 'base64url').toString()); } catch (e) { return null; }
  if (payload.typ !== typ || payload.exp * 1000 < Date.now()) return null;
  return db.users.find((u) => u.sso_id === payload.sub && u.password && !u.deleted) || null;
}
function issueTokens(user, host) {
  const iat = Math.floor(Date.now() / 1000), session = crypto.randomUUID(), scope = 'openid profile email';
  const common = { iat, iss: `http://${host}/auth/realms/selvolio`, sub: user.sso_id, azp: CLIENT_ID, session_state: session, scope };
  return {
    access_token: sign({ ...common, jti: crypto.randomUUID(), exp: iat + ACCESS_TTL, typ: 'Bearer', auth_time: iat, acr: '1',
      binaryRights: user.rights, accountNumber: user.accountNumber, name: `${user.name} ${user.surname}`, given_name: user.name,
      family_name: user.surname, email: user.email, locale: user.locale, usr: user.username }),
    expires_in: ACCESS_TTL,
    refresh_token: sign({ ...common, jti: crypto.randomUUID(), exp: iat + REFRESH_TTL, typ: 'Refresh' }),
    refresh_expires_in: REFRESH_TTL,
    token_type: 'Bearer', session_state: session, scope,
  };
}
const oauthError = (status, error, description) => fail(status, description, { error, error_description: description });
function token({ body, host }) {
  if (body.client_id !== CLIENT_ID) oauthError(401, 'invalid_client', 'Invalid client credentials');
  if (body.grant_type === 'password') {
    if (!body.username || !body.password) oauthError(400, 'invalid_request', 'Missing parameter: username or password');
    const user = db.users.find((u) => u.username && u.username.toLowerCase() === String(body.username).toLowerCase() && !u.deleted);
    if (!user || user.password !== body.password) oauthError(401, 'invalid_grant', 'Invalid user credentials');
    return issueTokens(user, host);
  }
  if (body.grant_type === 'refresh_token') {
    const user = verify(body.refresh_token, 'Refresh');
    if (!user) oauthError(400, 'invalid_grant', 'Token is not active');
    return issueTokens(user, host);
  }
  oauthError(400, 'unsupported_grant_type', 'Unsupported grant_type');
}

// Rights as core/auth/rights/UserRights reads them: "TLM09:5" holds the bits of module TLM09 in hex.
function hasRight(user, module, bit) {
  const m = new RegExp(`${module}:(\\w{1,7})`).exec(user.rights || '');
  return !!m && (parseInt(m[1], 16) & bit) !== 0;
}
const need = (user, module, bit) => hasRight(user, module, bit) || fail(403, `Missing right ${module}`);

// ---- what a user may see ----
const VEHICLE_INTERNAL = ['clientId', 'externalId', 'plate', 'monitoringDeviceId', 'deleted'];
const USER_INTERNAL = ['username', 'password', 'email', 'rights', 'accountNumber', 'locale', 'tachoCard'];
const vehiclesOf = (user) => db.vehicles.filter((v) => v.clientId === user.clientId);
const vehicleOf = (user, id) => vehiclesOf(user).find((v) => v.monitoredObjectId === String(id));
const alarmVisible = (user, a) => !!vehicleOf(user, a.monitoredObjectId);
function memberChannel(user, id) {
  const ch = db.channels.find((c) => c.id === id);
  if (!ch) fail(404, 'Channel not found');
  if (!ch.users.includes(user.sso_id)) fail(403, 'Not a member of this channel');
  return ch;
}
function transportOf(user, id) {
  const t = db.transports.find((x) => x.id === id && x.clientId === user.clientId);
  return t || fail(404, 'Transport not found');
}
function placeOf(user, params) {
  const t = transportOf(user, params.transport);
  return [t, t.places.find((p) => p.id === params.place) || fail(404, 'Place not found')];
}
// The vehicle's running transports, with the next place not yet reached.
function activeTransports(v) {
  return db.transports.filter((t) => ['accepted', 'active', 'delayed'].includes(t.state) &&
    t.monitoredObjects.some((m) => String(m.monitoredObjectId) === v.monitoredObjectId)).map((t) => {
    const next = t.places.find((p) => !p.ata);
    const [lon, lat] = (next && next.center && next.center.coordinates) || [];
    const left = next && v.gpsData && lat !== undefined ? distance(v.gpsData.lat, v.gpsData.lon, lat, lon) : null;
    return { id: t.id, name: t.name, firstRta: t.firstRta, nextWaypoint: next ? { lat, lon, name: next.name, rta: next.rta, eta: next.eta,
      estimatedDistance: left, remainingDistancePercentage: left === null ? null : Math.min(100, Math.round(left * 1000 / (next.distance || left || 1)) / 10) } : null };
  });
}
const apiVehicle = (v) => ({ ...omit(v, VEHICLE_INTERNAL), activeTransports: activeTransports(v) });
const monitoredObject = (v) => ({ id: +v.monitoredObjectId, clientId: v.clientId, externalId: v.externalId, registrationNumber: v.rn, plate: v.plate,
  monitoredObjectTypeId: v.monitoredObjectType ? +v.monitoredObjectType.id : null, monitoringDeviceId: v.monitoringDeviceId, deleted: !!v.deleted });
function channelFor(user, ch) {
  const unseen = db.messages.filter((m) => m.channel === ch.id && m.sender !== user.sso_id && !m.seen.some((s) => s.user === user.sso_id));
  return { ...ch, newMsgCount: unseen.length, newMsgFrom: unseen.length ? unseen[unseen.length - 1].created : null };
}

// ---- Socket.IO: every event goes out as "*" with {type, data}, the one name core/notification/sio listens for ----
let io;
function emit(type, data, to) {
  let sent = 0;
  for (const s of Object.values(io.of('/').connected)) if (to(s.user, s.device)) { s.emit('*', { type, data }); sent++; }
  return sent;
}
const emitVehicle = (v) => emit('actual-vehicle-state', { [v.monitoredObjectId]: apiVehicle(v) },
  (u, d) => subs.vehicles.has(d) && subs.vehicles.get(d).sso === u.sso_id && subs.vehicles.get(d).ids.has(v.monitoredObjectId));
const emitAlarm = (a) => emit('alarms', { alarms: [a] }, (u, d) => subs.alarms.get(d) === u.sso_id && alarmVisible(u, a));
const emitTransport = (t) => emit('transports-update', t, (u) => u.clientId === t.clientId);
const emitToChannel = (type, ch, data) => emit(type, data, (u) => ch.users.includes(u.sso_id));
function transportChanged(t) { t.lastUpdated = now(); emitTransport(t); }

// ---- messenger ----
function addMessage(ch, sender, text, payload) {
  const m = { id: crypto.randomUUID(), channel: ch.id, sender, text, created: nextCreated(), payload, seen: [] };
  db.messages.push(m);
  return [m, emitToChannel('messaging', ch, { message: m })];
}
function markSeen(ch, userSso, seenTo) {
  let count = 0;
  for (const m of db.messages) {
    if (m.channel === ch.id && m.sender !== userSso && time(m.created) <= time(seenTo) && !m.seen.some((s) => s.user === userSso)) {
      m.seen.push({ user: userSso, date: now() });
      count++;
    }
  }
  if (count) emitToChannel('messaging-seen', ch, { userId: userSso, channelId: ch.id, seenTo });
  return count;
}
// Positive count: the messages after timestamp, oldest first; negative: the ones before it, newest first.
function channelMessages({ user, params, q }) {
  need(user, 'TLM08', 1);
  const ch = memberChannel(user, params.channel);
  const ts = time(q.timestamp), count = int(q.count, 100);
  let list = db.messages.filter((m) => m.channel === ch.id).sort((a, b) => time(a.created) - time(b.created));
  if (count < 0) list = list.filter((m) => isNaN(ts) || time(m.created) < ts).slice(count).reverse();
  else list = list.filter((m) => isNaN(ts) || time(m.created) > ts).slice(0, count || undefined);
  return { messages: list, count, user: user.sso_id, channel: ch.id };
}
function sendMessage({ user, params, body }) {
  need(user, 'TLM08', 1);
  const ch = memberChannel(user, params.channel);
  const text = typeof body.text === 'string' ? body.text : '';
  const payload = (Array.isArray(body.payload) ? body.payload : []).filter((p) => p && p.url)
    .map((p) => ({ thumb: p.thumb || null, type: p.type || null, url: p.url }));
  if (!text && !payload.length) fail(400, 'A message needs text or payload');
  return { message: addMessage(ch, user.sso_id, text, payload)[0] };
}
function seenMessages({ user, params, q }) {
  need(user, 'TLM08', 1);
  const ch = memberChannel(user, params.channel);
  if (isNaN(time(q.seento))) fail(400, 'seento must be a timestamp');
  return { channel: ch.id, user: user.sso_id, seenTo: q.seento, count: markSeen(ch, user.sso_id, q.seento) };
}
function upload({ req, body, host }) {
  const m = /boundary=(?:"([^"]+)"|([^;]+))/.exec(req.headers['content-type'] || '');
  if (!m || !Buffer.isBuffer(body)) fail(400, 'Expected multipart/form-data');
  const sep = Buffer.from('--' + (m[1] || m[2]));
  for (let at = body.indexOf(sep); at >= 0;) {
    const nextAt = body.indexOf(sep, at + sep.length);
    if (nextAt < 0) break;
    const part = body.slice(at + sep.length + 2, nextAt - 2), split = part.indexOf('\r\n\r\n');
    const head = part.slice(0, split).toString();
    if (/name="file"/.test(head)) {
      const file = (/filename="([^"]*)"/.exec(head) || [])[1] || 'file';
      const type = ((/content-type:\s*([^\r\n]+)/i.exec(head) || [])[1] || 'application/octet-stream').trim();
      const name = crypto.randomUUID() + (path.extname(file) || '');
      attachments.set(name, { type, data: part.slice(split + 4) });
      const url = `http://${host}/notification/api/attachment/${name}`;
      return { url, thumbUrl: type.startsWith('image/') ? url : null };
    }
    at = nextAt;
  }
  fail(400, 'No part named file');
}
function attachment({ res, params }) {
  const a = attachments.get(params.name) || fail(404, 'Attachment not found');
  res.writeHead(200, { 'Content-Type': a.type, 'Content-Length': a.data.length });
  res.end(a.data);
}

// ---- alarms, trips, driver behaviour, transports ----
function alarmsMy({ user, q }) {
  need(user, 'TLM09', 1);
  if (q.subscribe_device) subs.alarms.set(q.subscribe_device, user.sso_id);
  const from = time(q.date_from);
  const list = db.alarms.filter((a) => alarmVisible(user, a) &&
    (!q.monitored_object_id || a.monitoredObjectId === String(q.monitored_object_id)) &&
    (isNaN(from) || time(a.start) >= from) && (q.active !== 'true' || (!a.acknowledged && !a.canceled)))
    .sort((a, b) => time(b.start) - time(a.start));
  return page(list, q);
}
function acknowledge({ user, params }) {
  need(user, 'TLM09', 1);
  const a = db.alarms.find((x) => x.alarm_id === params.id && alarmVisible(user, x)) || fail(404, 'Alarm not found');
  a.acknowledged = true;
  emitAlarm(a);
  return a;
}
function trips({ user, q }) {
  need(user, 'TLM03', 4);
  if (!q.monitored_object_id) fail(400, 'monitored_object_id is required');
  if (!vehicleOf(user, q.monitored_object_id)) fail(404, 'Monitored object not found');
  const from = time(q.date_from), to = time(q.date_to);
  const list = db.trips.filter((t) => t.monitoredObjectId === String(q.monitored_object_id) &&
    (!q.driver_id || (t.drivers || []).some((d) => String(d.id) === String(q.driver_id))) &&
    (isNaN(from) || time(t.endTime) >= from) && (isNaN(to) || time(t.startTime) <= to))
    .sort((a, b) => time(a.startTime) - time(b.startTime));
  return { trips: page(list, q).map((t) => (q.strip_metadata === 'true' ? omit(t, ['metadata']) : t)) };
}
// The "act" period holds from_t (or now), "prev" is the period before it; ranks are by score within a period.
function leaderboard(all, { user, q }, score, driverOf) {
  need(user, 'TLM12', 1);
  const mine = all.filter((s) => db.users.some((u) => u.id === driverOf(s).id && u.clientId === user.clientId));
  const ref = isNaN(time(q.from_t)) ? Date.now() : time(q.from_t);
  const starts = [...new Set(mine.map((s) => s.period_start))].sort((a, b) => time(a) - time(b));
  const act = starts.filter((s) => time(s) <= ref).pop();
  const prev = starts[starts.indexOf(act) - 1];
  const period = (start) => mine.filter((s) => start && s.period_start === start).sort((a, b) => score(b) - score(a)).map((s, i) => ({ ...s, rank: i + 1 }));
  const name = String(q.name || '').toLowerCase();
  const pick = (list) => list.filter((s) => (!q.driver_id || String(driverOf(s).id) === String(q.driver_id)) &&
    (!name || `${driverOf(s).name} ${driverOf(s).surname}`.toLowerCase().includes(name)));
  const actList = period(act);
  return { prev: pick(period(prev)), act: pick(actList), number_of_drivers: actList.length };
}
const driverBehaviour = (ctx) => leaderboard(db.driverBehaviour, ctx, (s) => s.overal_score, (s) => s.general_data.driver1);
const driverBehaviourLight = (ctx) => leaderboard(db.driverBehaviourLight, ctx, (s) => s.score.overall, (s) => s.driver);
function transports({ user, q }) {
  if (q.subscribe_device) subs.transports.set(q.subscribe_device, user.sso_id);
  const from = time(q.from_date), to = time(q.to_date), updated = time(q.last_updated);
  return db.transports.filter((t) => t.clientId === user.clientId &&
    (!q.monitored_object_id || t.monitoredObjects.some((m) => String(m.monitoredObjectId) === String(q.monitored_object_id))) &&
    (isNaN(from) || time(t.lastRta) >= from) && (isNaN(to) || time(t.firstRta) <= to) && (isNaN(updated) || time(t.lastUpdated) > updated));
}
function setPlace(field, param) {
  return ({ user, params, q }) => {
    const [t, p] = placeOf(user, params);
    if (isNaN(time(q[param]))) fail(400, `${param} must be a timestamp`);
    p[field] = new Date(time(q[param])).toISOString();
    transportChanged(t);
    return p;
  };
}
function patchTask({ user, params, body }) {
  const [t, p] = placeOf(user, params);
  const task = p.tasks.find((x) => x.id === params.task) || fail(404, 'Task not found');
  for (const k of ['activityStartTime', 'activityEndTime', 'driverNote', 'payload']) if (k in body) task[k] = body[k];
  transportChanged(t);
  return task;
}
function pushy({ user, params }) {
  if (params.action === 'register') subs.pushy.set(params.device, { appId: params.appId, sso: user.sso_id });
  else subs.pushy.delete(params.device);
  return { device: params.device, registered: params.action === 'register' };
}

// ---- GraphQL: parses the operation's selection set, answers its top-level fields, returns only the fields asked for ----
function parseGraphQL(src, variables) {
  const toks = String(src || '').match(/"(?:[^"\\]|\\.)*"|[A-Za-z_][A-Za-z0-9_]*|-?\d+(?:\.\d+)?|[{}()[\]:$!=@]/g) || [];
  let i = toks.indexOf('{');
  if (i < 0) fail(400, 'No selection set in query');
  const eat = (t) => (toks[i] === t ? (i++, true) : fail(400, `Expected ${t} at token ${i}`));
  function value() {
    const t = toks[i++];
    if (t === '$') return variables[toks[i++]];
    if (t === '[') { const l = []; while (toks[i] !== ']') l.push(value()); i++; return l; }
    if (t === '{') { const o = {}; while (toks[i] !== '}') { const k = toks[i++]; eat(':'); o[k] = value(); } i++; return o; }
    if (t[0] === '"') return JSON.parse(t);
    if (/^-?\d/.test(t)) return Number(t);
    return t === 'true' ? true : t === 'false' ? false : t === 'null' ? null : t;
  }
  function selection() {
    eat('{');
    const fields = [];
    while (toks[i] !== '}') {
      if (i >= toks.length) fail(400, 'Unclosed selection set');
      const f = { name: toks[i++], args: {} };
      if (toks[i] === ':') { i++; f.alias = f.name; f.name = toks[i++]; }
      if (toks[i] === '(') { i++; while (toks[i] !== ')') { const k = toks[i++]; eat(':'); f.args[k] = value(); } i++; }
      if (toks[i] === '{') f.fields = selection();
      fields.push(f);
    }
    i++;
    return fields;
  }
  return selection();
}
function project(v, fields) {
  if (!fields || v === null || v === undefined) return v === undefined ? null : v;
  if (Array.isArray(v)) return v.map((x) => project(x, fields));
  return Object.fromEntries(fields.map((f) => [f.alias || f.name, project(v[f.name], f.fields)]));
}
const resolvers = {
  get_Users: (a, user) => db.users.filter((u) => u.clientId === user.clientId && (!a.userGroup || (u.groups || []).some((g) => g.name === a.userGroup)))
    .map((u) => omit(u, USER_INTERNAL)),
  get_MonitoredObjects: (a, user) => vehiclesOf(user).map(monitoredObject),
  vehiclesSubscribe: (a, user) => {
    const list = vehiclesOf(user).filter((v) => !v.deleted);
    if (a.device) subs.vehicles.set(a.device, { sso: user.sso_id, ids: new Set(list.map((v) => v.monitoredObjectId)) });
    return list.map(apiVehicle);
  },
};
function graphql({ user, body }) {
  const fields = parseGraphQL(body.query, body.variables || {});
  const data = {}, errors = [];
  for (const f of fields) {
    if (!resolvers[f.name]) { errors.push({ message: `Cannot query field "${f.name}" on type "Query"` }); data[f.alias || f.name] = null; continue; }
    data[f.alias || f.name] = project(resolvers[f.name](f.args, user), f.fields);
  }
  return errors.length ? { data, errors } : { data };
}

// ---- test hook: change the data the way the backend would and emit what the app listens for ----
function testEmit({ body }) {
  const d = body.data || {};
  switch (body.type) {
    case 'actual-vehicle-state': {
      const v = db.vehicles.find((x) => x.monitoredObjectId === String(d.monitoredObjectId)) || fail(404, 'Vehicle not found');
      const ignition = v.stateData && v.stateData.ignition;
      merge(v, omit(d, ['monitoredObjectId']));
      if (d.gpsData && !d.gpsData.time) v.gpsData.time = now();
      if (d.stateData && !d.stateData.time) v.stateData.time = now();
      if (v.stateData && v.stateData.ignition !== ignition) v.last_change_state = now();
      return { sent: emitVehicle(v), data: apiVehicle(v) };
    }
    case 'alarms': {
      const v = db.vehicles.find((x) => x.monitoredObjectId === String(d.monitoredObjectId)) || fail(404, 'Vehicle not found');
      const gps = v.gpsData || {};
      const a = { alarm_id: crypto.randomUUID(), alarmType: 'overspeed', start: now(), end: null, acknowledged: false, canceled: false,
        address_start: v.address_structured || [], address_end: [], last_gps_point_start_obj: { time: now(), lat: gps.lat, lng: gps.lon },
        last_gps_point_end_obj: null, ...d, monitoredObjectId: v.monitoredObjectId };
      db.alarms.push(a);
      return { sent: emitAlarm(a), data: a };
    }
    case 'messaging': {
      const ch = db.channels.find((c) => c.id === d.channel) || fail(404, 'Channel not found');
      const sender = d.sender || ch.creator;
      if (!ch.users.includes(sender)) fail(400, 'Sender is not a member of the channel');
      const [m, sent] = addMessage(ch, sender, d.text || '', d.payload || []);
      return { sent, data: m };
    }
    case 'messaging-seen': {
      const ch = db.channels.find((c) => c.id === d.channel) || fail(404, 'Channel not found');
      return { count: markSeen(ch, d.user || ch.creator, d.seenTo || now()) };
    }
    case 'transports-update': {
      const t = db.transports.find((x) => x.id === d.id) || fail(404, 'Transport not found');
      merge(t, omit(d, ['id']));
      t.lastUpdated = now();
      return { sent: emitTransport(t), data: t };
    }
    default: fail(400, 'type must be one of actual-vehicle-state, alarms, messaging, messaging-seen, transports-update');
  }
}

// ---- routing ----
const A = true; // needs a valid access token
const routes = [
  ['POST', '/auth/realms/selvolio/protocol/openid-connect/token', token],
  ['POST', '/api/graphql', graphql, A],
  ['GET', '/backend-api/v1/alarms/my', alarmsMy, A],
  ['POST', '/backend-api/v1/alarms/alarm/:id/acknowledge', acknowledge, A],
  ['GET', '/backend-api/v2/trips', trips, A],
  ['GET', '/backend-api/v1/driverbehaviour/my/:driverApp?', driverBehaviour, A],
  ['GET', '/backend-api/v1/driverbehaviourlight/my/:driverApp?', driverBehaviourLight, A],
  ['GET', '/backend-api/v1/transports', transports, A],
  ['GET', '/backend-api/v1/transports/:transport', ({ user, params }) => transportOf(user, params.transport), A],
  ['PATCH', '/backend-api/v1/transports/:transport/place/:place/set_ata', setPlace('ata', 'ata'), A],
  ['PATCH', '/backend-api/v1/transports/:transport/place/:place/resolve', setPlace('resolved_by_driver_at', 'resolved_by_driver_at'), A],
  ['PATCH', '/backend-api/v1/transports/:transport/place/:place/task/:task', patchTask, A],
  ['GET', '/notification/api/messaging/channel', ({ user }) => (need(user, 'TLM08', 1), { channels: db.channels.filter((c) => c.users.includes(user.sso_id)).map((c) => channelFor(user, c)) }), A],
  ['GET', '/notification/api/messaging/messages/seen/:channel', seenMessages, A],
  ['GET', '/notification/api/messaging/messages/:channel', channelMessages, A],
  ['POST', '/notification/api/messaging/messages/:channel', sendMessage, A],
  ['POST', '/notification/api/attachment/upload', upload, A],
  ['GET', '/notification/api/attachment/:name', attachment],
  ['GET', '/notification/api/notification/pushyme/:action(register|unregister)/:appId/:device', pushy, A],
  ['POST', '/test/emit', testEmit],
].map(([method, p, handler, auth]) => ({
  method, handler, auth, keys: [...p.matchAll(/:(\w+)/g)].map((m) => m[1]),
  re: new RegExp('^' + p.replace(/\/:(\w+)(\([^)]*\))?(\?)?/g, (_, k, alt, opt) => `(?:/(${alt ? alt.slice(1, -1) : '[^/]+'}))${opt || ''}`) + '/?$'),
}));

function readBody(req) {
  return new Promise((resolve, reject) => {
    const chunks = [];
    req.on('data', (c) => chunks.push(c)).on('error', reject).on('end', () => {
      const buf = Buffer.concat(chunks), type = req.headers['content-type'] || '';
      try {
        if (type.startsWith('multipart/')) resolve(buf);
        else if (type.includes('application/x-www-form-urlencoded')) resolve(Object.fromEntries(new URLSearchParams(buf.toString())));
        else resolve(buf.length ? JSON.parse(buf.toString()) : {});
      } catch (e) { reject(new HttpError(400, 'Malformed body')); }
    });
  });
}

async function handle(req, res) {
  const url = new URL(req.url, 'http://localhost');
  const send = (status, obj) => { res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8' }); res.end(JSON.stringify(obj)); };
  try {
    const found = routes.filter((r) => r.re.test(url.pathname));
    const route = found.find((r) => r.method === req.method);
    if (!route) fail(found.length ? 405 : 404, found.length ? 'Method not allowed' : 'Not found');
    const m = route.re.exec(url.pathname);
    const params = Object.fromEntries(route.keys.map((k, n) => [k, m[n + 1] && decodeURIComponent(m[n + 1])]));
    const ctx = { req, res, params, q: Object.fromEntries(url.searchParams), host: req.headers.host || '127.0.0.1', body: await readBody(req) };
    if (route.auth) {
      const bearer = /^Bearer (.+)$/i.exec(req.headers.authorization || '');
      ctx.user = bearer && verify(bearer[1], 'Bearer');
      if (!ctx.user) fail(401, bearer ? 'Token expired or invalid' : 'Missing bearer token');
    }
    const out = await route.handler(ctx);
    if (!res.headersSent) send(200, out);
  } catch (e) {
    if (!(e instanceof HttpError)) console.error(e);
    send(e.status || 500, e.body || { error: e.status ? 'request_failed' : 'server_error', message: e.message });
  }
  console.log(`${req.method} ${url.pathname}${url.search} -> ${res.statusCode}`);
}

const server = http.createServer(handle);
io = require('socket.io')(server, { path: '/notification/socket.io', serveClient: false, cookie: false });
// Sio sends token and device in the handshake query; a bad token gets the "Authentication error" Sio checks for.
io.use((socket, next) => {
  const { token: t, device } = socket.handshake.query;
  const user = verify(t, 'Bearer');
  if (!user) return next(new Error('Authentication error'));
  Object.assign(socket, { user, device });
  next();
});
io.on('connection', (socket) => console.log(`socket ${socket.id} user ${socket.user.username} device ${socket.device}`));
const port = +(process.env.PORT || 8787);
server.listen(port, '127.0.0.1', () => console.log(`telematics stub server on http://127.0.0.1:${port}`));

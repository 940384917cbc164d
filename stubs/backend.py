#!/usr/bin/env python3
# Stand-in for the app's server (every path of shared/BACKEND.md), the places search service and
# the SMTP server. HTTPS on 127.0.0.1:443 and SMTPS on 127.0.0.1:465 with target/stub/cert.pem and
# key.pem; data seeded from stubs/seed.json and kept in memory for the server's life; each mailed
# message is kept in target/stub/mail/. Started by stubs/serve.sh; Python 3 standard library only.
import base64, itertools, json, math, os, random, re, socketserver, ssl, struct, sys, threading, time, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
STUB = os.path.join(ROOT, 'target', 'stub')
with open(os.path.join(ROOT, 'stubs', 'seed.json'), encoding='utf-8') as f:
    DB = json.load(f)
RADIUS_KM = 10.0    # "nearby" for doctors, labs and blood requests
LOCK = threading.Lock()
SEQ = itertools.count(1000)     # ids of everything stored here
UPLOADS = {}        # picture name -> bytes the app sent
CODES = {}          # contact (phone or e-mail) -> its last verification code


def now():
    return time.strftime('%Y-%m-%d %H:%M:%S')


def public(x):
    """Copy without the stand-in's own keys (those starting with _)."""
    if isinstance(x, dict):
        return {k: public(v) for k, v in x.items() if not k.startswith('_')}
    return [public(v) for v in x] if isinstance(x, list) else x


def toint(s):
    try:
        return int(float(s))
    except (TypeError, ValueError):
        return 0


def codes(s):
    return [c.strip() for c in (s or '').split(',') if c.strip()]


# ---- places and distance ----
def km(a, b):
    la1, lo1, la2, lo2 = map(math.radians, (a[0], a[1], b[0], b[1]))
    h = math.sin((la2 - la1) / 2) ** 2 + math.cos(la1) * math.cos(la2) * math.sin((lo2 - lo1) / 2) ** 2
    return 6371.0 * 2 * math.asin(math.sqrt(h))


def point(p, lat='latitude', lon='longitude'):
    try:
        return float(p[lat]), float(p[lon])
    except (KeyError, ValueError):
        return None


def at(rec):
    return rec['address']['latitude'], rec['address']['longitude']


def near(items, here, where=at, radius=RADIUS_KM):
    """Items within radius km of here, nearest first."""
    if here is None:
        return []
    found = sorted((km(here, where(x)), i, x) for i, x in enumerate(items))
    return [x for d, i, x in found if d <= radius]


def area_point(thana, district):
    a = DB['areas']
    return a.get((thana or '').lower()) or a.get((district or '').lower()) or [0.0, 0.0]


def in_area(items, p):
    """Items whose address has the thana (area, "all" for any) and district (city) labels the app sent."""
    area, city = p.get('area', '').lower(), p.get('city', '').lower()
    return [x for x in items if area in ('all', (x['address']['locality'] or '').lower())
            and (x['address']['city'] or '').lower() == city]


# ---- sortBy / filterBy: positions in the app's arrays (res/values/arrays.xml) ----
def order(items, p, sorts):
    how = sorts.get(p.get('sortBy', '0'))
    return sorted(items, key=how[0], reverse=how[1]) if how else items


def fee(lab):
    return lab['servicePrice']['totalCost']


def rating(x):
    return x['averageRating']


# doctor_sort: default, fee low to high, fee high to low, rating high to low, experience high to low
DOCTOR_SORT = {'1': (lambda d: d['firstFee'], False), '2': (lambda d: d['firstFee'], True),
               '3': (rating, True), '4': (lambda d: d['experience'], True)}
# doctor_filter: all, male, female
DOCTOR_FILTER = {'1': lambda d: d['gender'] == 'Male', '2': lambda d: d['gender'] == 'Female'}
# test_sort, operation_sort, special_sort: default, fee low to high, fee high to low, rating high to low
FEE_SORT = {'1': (fee, False), '2': (fee, True), '3': (rating, True)}
# emergency_sort: default, rating high to low, name A to Z; emergency_filter: all, ambulance, emergency
EMERGENCY_SORT = {'1': (rating, True), '2': (lambda l: l['name'].lower(), False)}
EMERGENCY_FILTER = {'1': lambda l: l['ambulanceService'] == 1, '2': lambda l: l['emergencyService'] == 1}


# ---- doctors ----
def with_lab(d):
    return dict(d, laboratory=next(l for l in DB['labs'] if l['labId'] == d['labId']))


def doctors(p, found):
    found = [d for d in found if str(d['specialityValue']) == p.get('speciality')]
    keep = DOCTOR_FILTER.get(p.get('filterBy', '0'), lambda d: True)
    return [with_lab(d) for d in order([d for d in found if keep(d)], p, DOCTOR_SORT)]


# ---- labs, hospitals, special services ----
def domestic():
    return [l for l in DB['labs'] if '_country' not in l]


def for_tests(lab, wanted):
    """Copy of lab priced for the wanted tests, None unless it offers them all."""
    costs = dict(zip(codes(lab['tests']), lab['servicePrice']['cost'].split(',')[1:]))
    if not wanted or any(t not in costs for t in wanted):
        return None
    each = [toint(costs[t]) for t in wanted]
    return dict(lab, tests=','.join(wanted),
                servicePrice={'cost': ','.join(str(c) for c in [sum(each)] + each), 'totalCost': sum(each)})


def priced(lab, code):
    """Copy of lab whose totalCost is the price of the one service code."""
    if code in codes(lab['tests']):
        return for_tests(lab, [code])
    price, tests = lab['_prices'].get(code), lab['servicePrice']['cost'].split(',')[1:]
    return dict(lab, servicePrice={'cost': ','.join([str(price)] + tests), 'totalCost': price}) if price else lab


def offering(labs, field, code):
    """The labs whose field (tests, operations, specialServices, doctors) lists code, priced for it."""
    return [priced(l, code) for l in labs if code in codes(l[field])]


def labs(p, found):
    found = (for_tests(l, codes(p.get('test'))) for l in found)
    return order([l for l in found if l], p, FEE_SORT)


def emergency(p, found):
    keep = EMERGENCY_FILTER.get(p.get('filterBy', '0'), lambda l: True)
    return order([l for l in found if (l['ambulanceService'] or l['emergencyService']) and keep(l)], p, EMERGENCY_SORT)


def foreign(p):
    country, province = p.get('country', '').lower(), p.get('province', 'All').lower()
    field = {'doctors': 'doctors', 'operations': 'operations'}.get(p.get('serviceType', '').lower(), 'tests')
    found = [l for l in DB['labs'] if l.get('_country', '').lower() == country
             and province in ('all', l['address']['city'].lower())]
    return order(offering(found, field, p.get('service', '')), p, FEE_SORT)


# ---- reviews ----
def review_add(p):
    r = {'reviewId': next(SEQ), 'userId': toint(p.get('userId')), 'customerId': toint(p.get('customerId')),
         'userName': p.get('userName'), 'rating': toint(p.get('rating')), 'reason': p.get('reason'),
         'detail': p.get('detail')}
    DB['reviews'].append(r)
    # the reviewed doctor's or lab's rating takes the new review in
    doctor = p.get('customerType') == 'Doctor'
    for x in DB['doctors'] if doctor else DB['labs']:
        if x['doctorId' if doctor else 'labId'] == r['customerId']:
            n = x['usersRated']
            x['averageRating'] = round((x['averageRating'] * n + r['rating']) / (n + 1), 2)
            x['usersRated'] = n + 1
    return [r]


# ---- personal records ----
NUMBER = re.compile(r'-?\d+(\.\d+)?$')


def number(v):
    n = float(v)
    return int(n) if n.is_integer() else n


def user_data(kind, action, p):
    rows = DB['userData'].setdefault(kind, [])
    owner = p.get('ownerId', '')
    if action == '/add':
        rec = {'entryId': next(SEQ), '_ownerId': owner}
        rec.update({k: number(v) if NUMBER.match(v) else v for k, v in p.items() if k not in ('source', 'ownerId')})
        rows.append(rec)
        return [rec]
    mine = [r for r in rows if r['_ownerId'] == owner]
    if action == '/update':
        gone = [r for r in mine if str(r['entryId']) == p.get('entryId')]
        rows[:] = [r for r in rows if r not in gone]
        return gone
    return mine


def profile(p):
    return [x for x in DB['persons'] if str(x['personId']) == p.get('personid')]


def profile_update(p):
    found = profile(p)
    for x in found:
        a = x['address']
        a.update(mobilePhone=p.get('phone'), street=p.get('street'), company=p.get('workplace'),
                 city=p.get('city'), locality=p.get('locality'))
        a['street2'] = ', '.join(s for s in (a['street'], a['locality'], a['city']) if s)
        a['latitude'], a['longitude'] = area_point(a['locality'], a['city'])
        x.update(gender=p.get('gender'), age=toint(p.get('age')), _blood=p.get('blood'))
    return found


def new_code(p):
    contact = p.get('mobilePhone', '').strip()
    CODES[contact] = '%06d' % random.randrange(10 ** 6)
    print('verification code for %s: %s' % (contact, CODES[contact]), file=sys.stderr)
    return [{'password': CODES[contact]}]


def verify(p):
    contact = p.get('mobilePhone', '').strip()
    if contact not in CODES or CODES[contact] != p.get('verifyCode', '').strip():
        return []
    found = [x for x in DB['persons'] if x['_contact'] == contact]
    if not found:
        found = [{'personId': next(SEQ), 'firstName': None, 'age': 0, 'gender': None, '_contact': contact,
                  'address': {'street': None, 'street2': None, 'company': None, 'locality': None, 'city': None,
                              'mobilePhone': '' if '@' in contact else contact, 'latitude': 0.0, 'longitude': 0.0}}]
        DB['persons'].append(found[0])
    found[0]['firstName'] = p.get('name') or found[0]['firstName']
    return found


# ---- blood requests ----
def blood_request(p):
    return next((r for r in DB['blood'] if str(r['id']) == p.get('app_id', p.get('application_id'))), None)


def blood_demand(p):
    r = {'id': next(SEQ), 'reg_id': p.get('reg_id'), 'blood': p.get('blood'), 'hospital': p.get('hospital'),
         'thana': p.get('thana'), '_district': p.get('district'), 'required_date': p.get('required_date'),
         'message': p.get('message'), 'sender': p.get('sender'), 'day_app': now(), 'transport': p.get('transport'),
         'donor': '', 'donor_name': '', 'status': 0, '_donors': []}
    DB['blood'].append(r)
    return json.dumps({'message_id': r['id']})


def blood_status(p):
    r = blood_request(p)
    if r is None:
        return 'updateFailed'
    r['status'] = toint(p.get('status'))
    return 'updateOk'


def blood_accept(p):
    r = blood_request(p)
    if r is None:
        return 'requestNotFound'
    donor = {'donor': p.get('donor'), 'donor_name': p.get('donor_name')}
    r['_donors'] = [d for d in r['_donors'] if d['donor'] != donor['donor']] + [donor]
    r.update(donor)
    return json.dumps({'message_id': next(SEQ)})


def blood_near(p):
    open_ = [r for r in DB['blood'] if r['status'] == 0]
    return near(open_, point(p, 'lat', 'lon'), lambda r: area_point(r['thana'], r['_district']))


def donors(p):
    r = blood_request(p)
    return [dict(r, **d) for d in r['_donors']] if r else []


# ---- questions to doctors ----
def save_picture(b64, prefix):
    if not b64:
        return ''
    name = '%s-%d.png' % (prefix, next(SEQ))
    UPLOADS[name] = base64.b64decode(b64)
    return name


def chat_start(p):
    sender = p.get('sender')
    if any(q['_sender'] == sender and q['status'] == 0 for q in DB['questions']):
        return 'entryOpen'
    q = {'id': next(SEQ), '_sender': sender, '_sender_name': p.get('sender_name'),
         'marital_status': p.get('marital_status'), 'age': p.get('age'), 'gender': p.get('gender'),
         'problem_duration': p.get('duration'), 'message': p.get('message'), '_topic': p.get('topic'),
         '_reg_id': p.get('reg_id'), 'profession': p.get('profession'), 'photo1': save_picture(p.get('photo1'), 'chat'),
         'day_app': now(), 'status': 0}
    q['_thread'] = [{'reply': q['message'], 'commenter': sender, 'photo1': q['photo1'], 'day_app': q['day_app']}]
    DB['questions'].append(q)
    return json.dumps({'message_id': q['id']})


def question(p):
    return next((q for q in DB['questions'] if str(q['id']) == p.get('chat_id')), None)


def chat_reply(p):
    q = question(p)
    if q is None or q['status'] != 0:
        return 'entryClosed'
    q['_thread'].append({'reply': p.get('message'), 'commenter': p.get('sender'),
                         'photo1': save_picture(p.get('photo1'), 'chat'), 'day_app': now()})
    return json.dumps({'message_id': len(q['_thread'])})


def feedback(p):
    DB.setdefault('feedback', []).append({'phone': p.get('phone'), 'hospital': p.get('hospital'), 'day_app': now(),
                                          'pictures': [save_picture(p.get(k), 'feedback') for k in ('image1', 'image2', 'image3')]})
    return 'entryOk'


def newest(items, key):
    return sorted(items, key=lambda x: x[key], reverse=True)


ROUTES = {
    'client/doctors/nearby': lambda p: doctors(p, near(DB['doctors'], point(p))),
    'client/doctors': lambda p: doctors(p, in_area(DB['doctors'], p)),
    'client/doctors/keyword': lambda p: [with_lab(d) for d in DB['doctors'] if p.get('name', '').strip().lower() in d['name']],
    'client/doctors/bylab': lambda p: [with_lab(d) for d in DB['doctors'] if str(d['labId']) == p.get('labid')],
    'client/labs/nearby': lambda p: labs(p, near(domestic(), point(p))),
    'client/labs': lambda p: labs(p, in_area(domestic(), p)),
    'client/labs/keyword': lambda p: [l for l in DB['labs'] if p.get('name', '').strip().lower() in l['name']],
    'client/hospitals/nearby': lambda p: order(offering(near(domestic(), point(p)), 'operations', p.get('operation')), p, FEE_SORT),
    'client/hospitals': lambda p: order(offering(in_area(domestic(), p), 'operations', p.get('operation')), p, FEE_SORT),
    'client/specialService/nearby': lambda p: order(offering(near(domestic(), point(p)), 'specialServices', p.get('service')), p, FEE_SORT),
    'client/specialService': lambda p: order(offering(in_area(domestic(), p), 'specialServices', p.get('service')), p, FEE_SORT),
    'client/emergency/nearby': lambda p: emergency(p, near(domestic(), point(p))),
    'client/emergency': lambda p: emergency(p, in_area(domestic(), p)),
    'client/foreign': foreign,
    'client/reviews': lambda p: newest([r for r in DB['reviews'] if str(r['customerId']) == p.get('customerId')], 'reviewId'),
    'client/review/add': review_add,
    'client/blog/byCategory': lambda p: newest([b for b in DB['blogs'] if b['type'] == p.get('type')], 'created'),
    'client/blog/byId': lambda p: [b for b in DB['blogs'] if str(b['blogId']) == p.get('id')],
    'client/drugndevice': lambda p: [d for d in DB['drugs'] if str(d['type']) == p.get('type')],
    'client/medical/books': lambda p: [b for b in DB['books'] if str(b['_categoryId']) == p.get('categoryId')],
    'client/profile': profile,
    'client/profile/update': profile_update,
    'client/user/newCode': new_code,
    'client/user/verify': verify,
    'blood/bloodDemand.php': blood_demand,
    'blood/bloodSendHistory.php': lambda p: newest([r for r in DB['blood'] if r['sender'] == p.get('sender')], 'id'),
    'blood/bloodStatusUpdate.php': blood_status,
    'blood/bloodDonorList.php': donors,
    'blood/bloodGetHistory.php': blood_near,
    'blood/bloodAccept.php': blood_accept,
    'appchat/chat-start.php': chat_start,
    'appchat/question-send-history.php': lambda p: newest([q for q in DB['questions'] if q['_sender'] == p.get('sender')], 'id'),
    'appchat/question-detail.php': lambda p: [dict(q, **e) for q in [question(p)] if q for e in q['_thread']],
    'appchat/reply-client.php': chat_reply,
    'add_feedback.php': feedback,
}
USER_DATA = re.compile(r'client/(diabetes|bloodPressure|weight|period|babyWeight)(/add|/update)?$')


def places(q):
    """Places-search reply: seeded places of the asked type within radius metres, nearest first."""
    here = tuple(map(float, q['location'][0].split(',')))
    kind = q.get('type', [''])[0]
    found = near([x for x in DB['places'] if not kind or kind in x['types']], here,
                 lambda x: (x['lat'], x['lng']), float(q.get('radius', ['1500'])[0]) / 1000)
    results = [{'name': x['name'], 'vicinity': x['vicinity'], 'types': x['types'],
                'geometry': {'location': {'lat': x['lat'], 'lng': x['lng']}},
                'opening_hours': {'open_now': x['open_now']}} for x in found]
    return {'html_attributions': [], 'results': results, 'status': 'OK' if results else 'ZERO_RESULTS'}


def pictures(x):
    """Names of the seeded pictures."""
    if isinstance(x, dict):
        for k, v in x.items():
            yield from (u.rsplit('/', 1)[-1] for u in v) if k == 'pictures' else pictures(v)
    elif isinstance(x, list):
        for v in x:
            yield from pictures(v)


SEEDED = set(pictures(DB))


def placeholder_png(name, size=96):
    """A plain square PNG, its colour taken from the name."""
    rgb = bytes(0x60 + (zlib.crc32(name.encode()) >> s & 0x7f) for s in (0, 8, 16))
    rows = (b'\0' + rgb * size) * size
    chunk = lambda kind, data: (struct.pack('>I', len(data)) + kind + data
                                + struct.pack('>I', zlib.crc32(kind + data)))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


class Web(BaseHTTPRequestHandler):
    def send(self, code, body, kind):
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, data):
        self.send(200, json.dumps(public(data)).encode(), 'application/json; charset=utf-8')

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path.endswith('/place/nearbysearch/json'):
            with LOCK:
                return self.send_json(places(parse_qs(url.query)))
        name = url.path.rsplit('/', 1)[-1]
        data = UPLOADS.get(name) or (placeholder_png(name) if name in SEEDED else None)
        if data is None:
            return self.send(404, b'no such picture\n', 'text/plain')
        self.send(200, data, 'image/png')

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length', 0))).decode('utf-8')
        p = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        path = urlsplit(self.path).path.strip('/').split('/', 1)[-1]  # after the base's first segment
        m = USER_DATA.match(path)
        if not m and path not in ROUTES:
            return self.send(404, b'no such path\n', 'text/plain')
        try:
            with LOCK:
                reply = user_data(m[1], m[2], p) if m else ROUTES[path](p)
        except Exception as e:
            self.log_error('%s failed: %r', path, e)
            return self.send(500, b'server error\n', 'text/plain')
        if isinstance(reply, str):
            self.send(200, reply.encode(), 'text/plain; charset=utf-8')
        else:
            self.send_json(reply)


class Mail(socketserver.StreamRequestHandler):
    """Enough SMTP for javax.mail: any AUTH is accepted; each message goes to a file."""
    def say(self, line):
        self.wfile.write(line.encode() + b'\r\n')

    def handle(self):
        self.say('220 mail.clinic.example ESMTP stand-in')
        sender, rcpts = '', []
        for raw in self.rfile:
            verb, _, arg = raw.decode('utf-8', 'replace').strip().partition(' ')
            verb = verb.upper()
            if verb == 'EHLO':
                self.say('250-mail.clinic.example')
                self.say('250-AUTH LOGIN PLAIN')
                self.say('250 8BITMIME')
            elif verb == 'HELO':
                self.say('250 mail.clinic.example')
            elif verb == 'AUTH':
                mech, _, initial = arg.partition(' ')
                if mech.upper() == 'LOGIN':
                    if not initial:
                        self.say('334 VXNlcm5hbWU6')
                        self.rfile.readline()
                    self.say('334 UGFzc3dvcmQ6')
                    self.rfile.readline()
                elif not initial:
                    self.say('334 ')
                    self.rfile.readline()
                self.say('235 2.7.0 Authentication successful')
            elif verb == 'MAIL':
                sender, rcpts = arg.partition(':')[2].strip(), []
                self.say('250 OK')
            elif verb == 'RCPT':
                rcpts.append(arg.partition(':')[2].strip())
                self.say('250 OK')
            elif verb == 'DATA':
                self.say('354 End data with <CR><LF>.<CR><LF>')
                lines = []
                for line in self.rfile:
                    if line.rstrip(b'\r\n') == b'.':
                        break
                    lines.append(line[1:] if line.startswith(b'.') else line)
                self.keep(sender, rcpts, b''.join(lines))
                self.say('250 OK queued')
            elif verb == 'RSET':
                sender, rcpts = '', []
                self.say('250 OK')
            elif verb == 'NOOP':
                self.say('250 OK')
            elif verb == 'QUIT':
                self.say('221 Bye')
                return
            else:
                self.say('502 Command not implemented')

    @staticmethod
    def keep(sender, rcpts, data):
        folder = os.path.join(STUB, 'mail')
        os.makedirs(folder, exist_ok=True)
        name = os.path.join(folder, '%s-%d.eml' % (time.strftime('%Y%m%d-%H%M%S'), next(SEQ)))
        with open(name, 'wb') as f:
            f.write(('X-Envelope-From: %s\r\nX-Envelope-To: %s\r\n' % (sender, ', '.join(rcpts))).encode() + data)
        print('mail kept in %s' % name, file=sys.stderr)


class TLS:
    """Does the TLS handshake in the connection's own thread."""
    daemon_threads = allow_reuse_address = True

    def finish_request(self, request, client_address):
        with CONTEXT.wrap_socket(request, server_side=True) as tls:
            super().finish_request(tls, client_address)

    def handle_error(self, request, client_address):
        print('%s: %r' % (client_address[0], sys.exc_info()[1]), file=sys.stderr)


class HTTPS(TLS, ThreadingHTTPServer):
    pass


class SMTPS(TLS, socketserver.ThreadingTCPServer):
    pass


CONTEXT = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)

if __name__ == '__main__':
    CONTEXT.load_cert_chain(os.path.join(STUB, 'cert.pem'), os.path.join(STUB, 'key.pem'))
    smtp, web = SMTPS(('127.0.0.1', 465), Mail), HTTPS(('127.0.0.1', 443), Web)
    threading.Thread(target=smtp.serve_forever, daemon=True).start()
    print('ready: https on 127.0.0.1:443, smtps on 127.0.0.1:465', file=sys.stderr, flush=True)
    web.serve_forever()

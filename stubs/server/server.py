# Stand-in for the shop's REST server; not the real server.
"""Serves the app's REST calls from data.json beside this file and from what the requests change.

Usage: python3 server.py [--business] [--port N]   (listens on 127.0.0.1:8180 by default).
All state (tokens, sessions, customers, orders, stock) lives in memory for the life of the process.
"""
import argparse
import hashlib
import html
import json
import os
import re
import secrets
import string
import struct
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, quote

RESERVED = ("90007", "30000", "20001", "70000", "50000")
POSTCODE_RE = re.compile(r"^[1-9][0-9]{3} ?[A-Za-z]{2}$")
EMAIL_RE = re.compile(r"^[^@\s]+@[^@\s]+\.[A-Za-z]{2,}$")
LOCK = threading.RLock()


class ApiError(Exception):
	def __init__(self, code, message, status=400):
		Exception.__init__(self, message)
		self.code, self.message, self.status = code, message, status


def money(value):
	"""12.5 -> '€ 12,50', 1299 -> '€ 1.299,00'."""
	text = "{:,.2f}".format(abs(value)).replace(",", " ").replace(".", ",").replace(" ", ".")
	return ("- " if value < 0 else "") + "€ " + text


def hash_password(password, salt=None):
	salt = salt or secrets.token_hex(8)
	digest = hashlib.pbkdf2_hmac("sha256", password.encode("utf-8"), bytes.fromhex(salt), 20000).hex()
	return "pbkdf2$20000$%s$%s" % (salt, digest)


def check_password(password, stored):
	salt = stored.split("$")[2]
	return secrets.compare_digest(hash_password(password, salt), stored)


def strip_tags(text):
	return html.unescape(re.sub(r"<[^>]+>", " ", text))


def safe_id(counter):
	"""Next number of a counter that contains none of the app's reserved codes."""
	while True:
		counter[0] += 1
		if not any(r in str(counter[0]) for r in RESERVED):
			return counter[0]


class Shop:
	"""The catalog and all mutable state, built from data.json."""

	def __init__(self, path, package):
		with open(path, encoding="utf-8") as f:
			d = json.load(f)
		self.d = d
		self.package = package
		self.categories = {c["id"]: c for c in d["categories"]}
		self.products = {p["id"]: p for p in d["products"]}
		self.sold = {pid: 0 for pid in self.products}
		self.options = {}  # optionId -> (product id, item, parent optionId, level label)
		for p in d["products"]:
			if p.get("options"):
				self._index_options(p["id"], p["options"]["items"], p["options"]["type"], None)
		self.pages = {c["id"]: c for c in d["contentpages"]}
		self.faq = {c["categoryId"]: c for c in d["faq"]}
		self.shipping = {m["code"]: m for m in d["shippingMethods"]}
		self.payment = {m["code"]: m for m in d["paymentMethods"]}
		self.postcodes = {p["postcode"]: p for p in d["postcodes"]}
		self.coupons = {c["code"].upper(): c for c in d["coupons"]}
		self.customers = {c["id"]: c for c in d["customers"]}
		self.customer_ids = [max(self.customers or [0])]
		self.address_ids = [max([a["address_id"] for c in d["customers"] for a in c["addresses"]] or [0])]
		self.order_ids = [1000]
		self.orders = {}
		self.sessions = {}  # token -> session

	def _index_options(self, pid, items, label, parent):
		for item in items:
			self.options[item["optionId"]] = (pid, item, parent, label)
			if not item["leaf"]:
				self._index_options(pid, item["items"], item["type"], item["optionId"])

	# ---- sessions -------------------------------------------------------------------------
	def new_session(self):
		token = "".join(secrets.choice(string.ascii_letters) for _ in range(32))
		self.sessions[token] = {"customer": None, "cart": [], "coupon": None, "checkout": {}}
		return token

	def customer_by_email(self, email):
		email = email.strip().lower()
		return next((c for c in self.customers.values() if c["email"].lower() == email), None)

	# ---- catalog --------------------------------------------------------------------------
	def product(self, pid):
		try:
			return self.products.get(int(pid))
		except (TypeError, ValueError):
			return None

	def products_of(self, cid):
		return [p for p in self.d["products"] if cid in p["categories"]]

	def category_tree(self, parent):
		cats = sorted((c for c in self.d["categories"] if c["parent"] == parent), key=lambda c: (c["sortOrder"], c["name"]))
		out = []
		for c in cats:
			node = {"categoryId": c["id"], "name": c["name"], "image": c["image"], "sortOrder": c["sortOrder"],
					"productCount": len(self.products_of(c["id"]))}
			children = self.category_tree(c["id"])
			if children:
				node["categories"] = children
			out.append(node)
		return out

	@staticmethod
	def image_of(p):
		return p["images"][0] if p["images"] else "no_image.jpg"

	def list_item(self, p):
		sp = p.get("specialPrice")
		return {"productId": p["id"], "name": p["name"], "currencySymbolLeft": "€", "currencySymbolRight": "",
				"price": p["price"], "specialPrice": sp, "formattedPrice": money(p["price"]),
				"formattedSpecialPrice": money(sp) if sp is not None else None, "image": self.image_of(p)}

	def stock_status(self, p):
		if p["stock"] <= 0:
			return "Niet op voorraad"
		return "Nog %d op voorraad" % p["stock"] if p["stock"] < 5 else "Op voorraad"

	def option_json(self, item):
		surcharge = item.get("surcharge", 0)
		out = {"leaf": item["leaf"], "optionId": item["optionId"], "name": item["name"],
			   "price": ("+ " + money(surcharge)) if surcharge else ""}
		if not item["leaf"]:
			out["type"] = item["type"]
			out["items"] = [self.option_json(i) for i in item["items"]]
		return out

	def detail(self, p):
		out = self.list_item(p)
		del out["image"]
		out.update({"description": p["description"], "stockStatus": self.stock_status(p),
					"attributes": p["attributes"] or None, "images": p["images"] or ["no_image.jpg"],
					"options": None})
		if p.get("options"):
			out["options"] = {"type": p["options"]["type"], "items": [self.option_json(i) for i in p["options"]["items"]]}
		return out

	def search(self, q):
		words = q.lower().split()
		return [p for p in self.d["products"]
				if all(w in (p["name"] + " " + strip_tags(p["description"])).lower() for w in words)]

	# ---- cart -----------------------------------------------------------------------------
	def option_path(self, p, ids):
		"""Checks that ids run from a root option to a leaf of p's option tree; returns [(label, item)]."""
		if not p.get("options"):
			if ids:
				raise ApiError(40002, "Dit product heeft geen opties.")
			return []
		path, parent = [], None
		for oid in ids:
			entry = self.options.get(oid)
			if not entry or entry[0] != p["id"] or entry[2] != parent:
				raise ApiError(40002, "Ongeldige keuze van de opties.")
			path.append((entry[3], entry[1]))
			parent = oid
		if not path or not path[-1][1]["leaf"]:
			labels = []
			level = p["options"]
			while level:
				labels.append(level["type"].lower())
				level = next((i for i in level["items"] if not i["leaf"]), None)
			raise ApiError(40002, "Kies eerst een " + " en ".join(labels) + ".")
		return path

	def unit_price(self, line):
		p = self.products[line["productId"]]
		base = p["specialPrice"] if p.get("specialPrice") is not None else p["price"]
		return round(base + sum(self.options[o][1].get("surcharge", 0) for o in line["options"]), 2)

	def in_stock(self, cart, pid):
		return sum(l["qty"] for l in cart if l["productId"] == pid) <= self.products[pid]["stock"]

	def discount(self, session, subtotal):
		coupon = self.coupons.get((session["coupon"] or "").upper())
		if not coupon:
			return None, 0
		if coupon["type"] == "percent":
			return coupon, round(subtotal * coupon["amount"] / 100.0, 2)
		return coupon, min(coupon["amount"], subtotal)

	def totals(self, session, with_methods=False):
		subtotal = round(sum(self.unit_price(l) * l["qty"] for l in session["cart"]), 2)
		rows = [("sub_total", "Subtotaal", subtotal)]
		coupon, disc = self.discount(session, subtotal)
		if coupon:
			rows.append(("coupon", "Korting (%s)" % coupon["code"], -disc))
		if with_methods:
			ship = self.shipping[session["checkout"]["shipping_method"]]
			pay = self.payment[session["checkout"]["payment_method"]]
			rows.append(("shipping", "Verzendkosten (%s)" % ship["title"], ship["price"]))
			if pay["fee"]:
				rows.append(("payment", "Kosten %s" % pay["title"], pay["fee"]))
		rows.append(("total", "Totaal", round(sum(r[2] for r in rows), 2)))
		return [{"code": c, "title": t, "text": money(v), "value": round(v, 2), "sort_order": i + 1}
				for i, (c, t, v) in enumerate(rows)]

	def line_options(self, line):
		return [{"name": self.options[o][3], "value": self.options[o][1]["name"]} for o in line["options"]]

	def cart_json(self, session):
		cart = session["cart"]
		if not cart:
			raise ApiError(40001, "Je winkelwagen is leeg.", 200)
		products = []
		for l in cart:
			p, unit = self.products[l["productId"]], self.unit_price(l)
			products.append({"cartProductId": l["id"], "name": p["name"], "image": self.image_of(p),
							 "options": self.line_options(l) or None, "quantity": l["qty"],
							 "stock": self.in_stock(cart, p["id"]), "formattedPrice": money(unit),
							 "formattedTotalPrice": money(unit * l["qty"])})
		return {"cart": {"products": products, "totals": self.totals(session)}}

	def cart_add(self, session, form):
		p = self.product(form.get("productId"))
		if not p:
			raise ApiError(20002, "Dit product bestaat niet (meer).", 404)
		qty = to_int(form.get("quantity"), 0)
		if qty < 1:
			raise ApiError(10005, "Kies een geldig aantal.")
		try:
			ids = [int(x) for x in form.get("options", "").split(",") if x.strip()]
		except ValueError:
			raise ApiError(40002, "Ongeldige keuze van de opties.")
		self.option_path(p, ids)
		line_id = str(p["id"]) + (":" + ",".join(map(str, ids)) if ids else "")
		line = next((l for l in session["cart"] if l["id"] == line_id), None)
		if line:
			line["qty"] += qty
		else:
			session["cart"].append({"id": line_id, "productId": p["id"], "options": ids, "qty": qty})

	def check_cart(self, session):
		if not session["cart"]:
			raise ApiError(40001, "Je winkelwagen is leeg.")
		if not self.d["config"]["allowCheckoutNoStock"]:
			for l in session["cart"]:
				if not self.in_stock(session["cart"], l["productId"]):
					name = self.products[l["productId"]]["name"]
					raise ApiError(50000, "%s is niet (genoeg) op voorraad (50000)." % name, 409)

	# ---- customers and addresses ------------------------------------------------------------
	def read_address(self, form, prefix=""):
		a = {k: form.get(prefix + k, "").strip() for k in ("firstname", "lastname", "street_1", "houseno_1", "postcode", "city")}
		a["country_id"] = to_int(form.get(prefix + "country_id"), 150)
		missing = [k for k in ("firstname", "lastname", "street_1", "houseno_1", "city") if not a[k]]
		if missing:
			raise ApiError(10005, "Vul alle adresvelden in (%s)." % ", ".join(missing).replace("_1", ""))
		if a["country_id"] == 150 and not POSTCODE_RE.match(a["postcode"]):
			raise ApiError(10005, "Vul een geldige postcode in, bijvoorbeeld 1234AB.")
		a["postcode"] = a["postcode"].replace(" ", "").upper()
		return a

	def read_person(self, form, need_password):
		person = {k: form.get(k, "").strip() for k in ("firstname", "lastname", "email", "telephone")}
		if not person["firstname"] or not person["lastname"]:
			raise ApiError(10005, "Vul je voornaam en achternaam in.")
		if not EMAIL_RE.match(person["email"]):
			raise ApiError(10005, "Vul een geldig e-mailadres in.")
		if len(re.sub(r"\D", "", person["telephone"])) < 7:
			raise ApiError(10005, "Vul een geldig telefoonnummer in.")
		if need_password and len(form.get("password", "")) < 4:
			raise ApiError(10005, "Het wachtwoord moet minstens 4 tekens hebben.")
		return person

	def add_address(self, customer, a, default):
		a = dict(a, address_id=safe_id(self.address_ids), default=False)
		customer["addresses"].append(a)
		if default or len(customer["addresses"]) == 1:
			self.set_default(customer, a)
		return a

	@staticmethod
	def set_default(customer, address):
		for other in customer["addresses"]:
			other["default"] = other is address

	@staticmethod
	def address_list(customer):
		ordered = sorted(customer["addresses"], key=lambda a: not a["default"])
		return {"addresses": [dict(a) for a in ordered]}

	def find_address(self, customer, aid):
		a = next((a for a in customer["addresses"] if str(a["address_id"]) == str(aid).strip()), None)
		if not a:
			raise ApiError(60001, "Dit adres bestaat niet.", 404)
		return a

	def confirm_address(self, a):
		return {"firstname": a["firstname"], "lastname": a["lastname"], "city": a["city"],
				"address_1": (a["street_1"] + " " + a["houseno_1"]).strip(), "postcode": a["postcode"],
				"country": self.d["countries"].get(str(a["country_id"]), ""), "zone": ""}

	# ---- checkout -------------------------------------------------------------------------
	def checkout_customer(self, session):
		if session["customer"] is not None:
			c = self.customers[session["customer"]]
			return {k: c[k] for k in ("firstname", "lastname", "email", "telephone")}
		return session["checkout"].get("guest")

	def require_checkout(self, session, need_methods=True):
		self.check_cart(session)
		co = session["checkout"]
		if not co.get("shipping_address") or not self.checkout_customer(session):
			raise ApiError(80001, "Vul eerst je adresgegevens in.")
		if need_methods and not (co.get("shipping_method") and co.get("payment_method")):
			raise ApiError(80001, "Kies eerst een verzend- en betaalmethode.")
		return co

	def payment_choices(self, ship):
		codes = ship["paymentMethods"] if ship["paymentMethods"] is not None else self.d["defaultPaymentMethods"]
		return [self.payment[c] for c in codes]

	@staticmethod
	def pm_json(pm):
		return {"code": pm["code"], "title": pm["title"], "formattedPrice": money(pm["fee"])}

	def overview(self, session):
		co = self.require_checkout(session)
		ship, pay = self.shipping[co["shipping_method"]], self.payment[co["payment_method"]]
		products = []
		for l in session["cart"]:
			p, unit = self.products[l["productId"]], self.unit_price(l)
			products.append({"productId": str(p["id"]), "name": p["name"], "image": self.image_of(p), "quantity": l["qty"],
							 "price": money(unit), "total": money(unit * l["qty"]), "options": self.line_options(l)})
		totals = self.totals(session, True)
		if pay["needsPaymentNow"]:
			confirm = "Je betaalt %s met %s." % (totals[-1]["text"], pay["title"])
		else:
			confirm = "Je bestelling van %s wordt geplaatst. Je betaalt met %s." % (totals[-1]["text"], pay["title"])
		return {"orderoverview": {
			"products": products, "totals": totals, "needsPaymentNow": pay["needsPaymentNow"],
			"shippingMethod": ship["title"], "paymentMethod": pay["title"],
			"paymentAddress": self.confirm_address(co["payment_address"]),
			"shippingAddress": self.confirm_address(co["shipping_address"]),
			"customer": self.checkout_customer(session),
			"termsandconditions": self.d["config"]["accounttoc"], "confirmText": confirm}}

	def make_order(self, session, status):
		"""Creates (or refreshes the session's pending) order from the cart and checkout state."""
		co = self.require_checkout(session)
		order_id = co.get("pending_order") or safe_id(self.order_ids)
		co["pending_order"] = order_id
		self.orders[order_id] = {
			"id": order_id, "status": status, "session_customer": session["customer"],
			"customer": self.checkout_customer(session),
			"lines": [dict(l, unitPrice=self.unit_price(l)) for l in session["cart"]],
			"totals": self.totals(session, True), "coupon": session["coupon"],
			"shipping_address": co["shipping_address"], "payment_address": co["payment_address"],
			"shipping_method": co["shipping_method"], "payment_method": co["payment_method"]}
		return self.orders[order_id]

	def place(self, session, order, status):
		order["status"] = status
		for l in order["lines"]:
			p = self.products[l["productId"]]
			p["stock"] = max(0, p["stock"] - l["qty"])
			self.sold[p["id"]] += l["qty"]
		session["cart"], session["coupon"], session["checkout"] = [], None, {}


def to_int(value, default):
	try:
		return int(float(value))
	except (TypeError, ValueError):
		return default


def to_size(value):
	try:
		n = int(round(float(value)))
	except (TypeError, ValueError):
		n = 0
	return min(n, 2048) if n > 0 else 100


def png(width, height, name):
	"""A PNG of width x height: one solid shape on a light ground, colour and shape taken from name."""
	h = hashlib.md5(name.encode("utf-8")).digest()
	hue, shape = h[0] / 255.0 * 6, h[1] % 3
	i, f = int(hue) % 6, hue - int(hue)
	v, p, q, t = 210, 70, int(210 - 140 * f), int(70 + 140 * f)
	colour = bytes([(v, q, p, p, t, v)[i], (t, v, v, q, p, p)[i], (p, p, t, v, v, q)[i]])
	ground = b"\xf2\xf2\xf2"
	cx, cy, r = width / 2.0, height / 2.0, min(width, height) * 0.4
	rows = []
	for y in range(height):
		dy = y + 0.5 - cy
		if shape == 0:  # rectangle
			half = width * 0.4 if abs(dy) <= height * 0.4 else -1
		elif shape == 1:  # circle
			half = (r * r - dy * dy) ** 0.5 if abs(dy) <= r else -1
		else:  # triangle, point up
			half = (dy + r) / (2 * r) * r if -r <= dy <= r else -1
		x0, x1 = (max(0, int(cx - half)), min(width, int(cx + half))) if half >= 0 else (0, 0)
		rows.append(b"\x00" + ground * x0 + colour * (x1 - x0) + ground * (width - x1))

	def chunk(kind, data):
		return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
	return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
			+ chunk(b"IDAT", zlib.compress(b"".join(rows), 6)) + chunk(b"IEND", b""))


def page(title, body):
	return ('<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">'
			'<title>%s</title></head><body style="font-family:sans-serif">%s</body></html>') % (html.escape(title), body)


def redirect_page(target, text):
	return page(text, '<p>%s</p><p><a href="%s">Verder</a></p><script>location.href="%s";</script>'
				% (html.escape(text), target, target))


class Handler(BaseHTTPRequestHandler):
	server_version = "ShopStub/1.0"
	shop = None

	def log_message(self, fmt, *args):
		sys.stderr.write("%s %s\n" % (self.command, self.path))

	def do_GET(self):
		self.handle_any("GET")

	def do_POST(self):
		self.handle_any("POST")

	def do_PUT(self):
		self.handle_any("PUT")

	def do_DELETE(self):
		self.handle_any("DELETE")

	# ---- plumbing -------------------------------------------------------------------------
	def send(self, status, body, ctype="application/json; charset=utf-8"):
		if isinstance(body, str):
			body = body.encode("utf-8")
		self.send_response(status)
		self.send_header("Content-Type", ctype)
		self.send_header("Content-Length", str(len(body)))
		self.end_headers()
		self.wfile.write(body)

	def read_form(self):
		length = to_int(self.headers.get("Content-Length"), 0)
		raw = self.rfile.read(length) if length > 0 else b""
		m = re.search(r"charset=([\w-]+)", self.headers.get("Content-Type", ""), re.I)
		form = {}
		for k, v in parse_qsl(raw.decode("latin-1"), keep_blank_values=True, encoding=m.group(1) if m else "iso-8859-1", errors="replace"):
			form.setdefault(k, v)  # duplicate keys carry the same value: the first one counts
		return form

	def handle_any(self, method):
		path, _, query = self.path.partition("?")
		self.query = {}
		for k, v in parse_qsl(query, keep_blank_values=True, encoding="utf-8", errors="replace"):
			self.query.setdefault(k, v)
		self.form = self.read_form() if method in ("POST", "PUT") else {}
		segs = [s for s in path.split("/") if s]
		if segs == ["image"] and method == "GET":
			q = self.query
			return self.send(200, png(to_size(q.get("width")), to_size(q.get("height")), q.get("name", "")), "image/png")
		try:
			with LOCK:
				result = self.route(method, segs)
			if result is None:
				self.send(200, b"")
			elif isinstance(result, tuple):
				self.send(*result)
			else:
				body = json.dumps(result, ensure_ascii=False)
				if "90007" in body:
					sys.stderr.write("warning: reply contains 90007\n")
				self.send(200, body)
		except ApiError as e:
			self.send(e.status, json.dumps({"error": {"code": e.code, "message": e.message}}, ensure_ascii=False))

	def session(self):
		s = self.shop.sessions.get(self.query.get("access_token", ""))
		if s is None:
			raise ApiError(90007, "Ongeldige access token.", 401)
		return s

	def logged_in(self, s):
		if s["customer"] is None:
			raise ApiError(10001, "Je bent niet ingelogd.", 401)
		return self.shop.customers[s["customer"]]

	# ---- routes ---------------------------------------------------------------------------
	def route(self, method, segs):
		shop, q, form = self.shop, self.query, self.form
		key = "/".join(segs)
		if key == "oauth/token":
			merged = dict(q, **form)
			expected = shop.d["oauth"]
			if any(merged.get(k) != expected[k] for k in ("client_id", "client_secret", "grant_type")):
				raise ApiError(10008, "Onbekende client of grant_type.", 401)
			return {"access_token": shop.new_session(), "token_type": "bearer"}
		if key == "tools/addresslookup":
			return self.addresslookup()
		head = segs[0] if segs else ""
		if head == "categories" or (head == "products" and len(segs) > 1):
			# URLs built with the literal token: a 90007 would make the app repeat them forever
			if self.query.get("access_token", "") not in shop.sessions:
				return 401, "401", "text/plain; charset=utf-8"
			return self.catalog(segs)
		if key == "checkout/pay" or key == "checkout/pay/result":
			return self.pay(segs)
		s = self.session()
		if key == "config" and method == "POST":
			c = shop.d["config"]
			colour = lambda rgb: {"red": rgb[0], "green": rgb[1], "blue": rgb[2]}
			return {"config": {"app": {"title": c["title"]},
							   "layout": {"primaryColor": colour(c["primaryColor"]), "secondaryColor": colour(c["secondaryColor"]),
										  "headerColor": colour(c["headerColor"])},
							   "package": shop.package, "allowCheckoutNoStock": c["allowCheckoutNoStock"],
							   "allowGuestCheckout": c["allowGuestCheckout"], "accounttoc": c["accounttoc"],
							   "contentpages": [{"title": shop.pages[i]["title"], "contentId": i} for i in c["contentpages"]]}}
		if key == "banners":
			return {"banners": [{"title": b["title"], "itemType": b["itemType"], "itemId": str(b["itemId"]), "image": b["image"]}
								for b in shop.d["banners"]]}
		if key == "products" and method == "GET":
			if "barcode" in q:
				code = q["barcode"].strip()
				p = next((p for p in shop.d["products"] if p["barcode"] == code), None)
				if not p:
					raise ApiError(20002, "Geen product gevonden bij barcode %s." % code, 404)
				return {"products": [{"name": p["name"], "image": shop.image_of(p), "productId": p["id"]}]}
			found = shop.search(q.get("q", ""))
			start = max(0, to_int(q.get("start"), 0))
			limit = to_int(q.get("limit"), len(found))
			items = [dict(shop.list_item(p), price="%.2f" % p["price"],
						  specialPrice=None if p.get("specialPrice") is None else "%.2f" % p["specialPrice"])
					 for p in found[start:start + max(0, limit)]]
			return {"searchresults": {"total": len(found), "products": items}}
		if head == "carts":
			return self.carts(method, segs, s)
		if key == "coupons" and method == "POST":
			code = form.get("coupon", "").strip().upper()
			if code not in shop.coupons:
				raise ApiError(70000, "Deze kortingscode is ongeldig.")
			s["coupon"] = code
			return None
		if head == "customers":
			return self.customers(method, segs, s)
		if head == "checkout" or head == "guestcheckout":
			return self.checkout(method, key, s)
		if head == "faq" and method == "GET":
			if len(segs) == 1:
				return {"faqcategories": [{"categoryId": c["categoryId"], "name": c["name"]} for c in shop.d["faq"]]}
			c = shop.faq.get(to_int(segs[1], -1))
			if not c or len(segs) > 2:
				raise ApiError(10006, "Deze vragen bestaan niet.", 404)
			return {"faqcategory": {"categoryId": c["categoryId"], "name": c["name"], "faqs": c["faqs"]}}
		if key == "contact" and method == "GET":
			return {"contact": shop.d["contact"]}
		if head == "contentpages" and len(segs) == 2 and method == "GET":
			p = shop.pages.get(to_int(segs[1], -1))
			if not p:
				return 404, page("Niet gevonden", "<p>Deze pagina bestaat niet.</p>"), "text/html; charset=utf-8"
			return 200, page(p["title"], p["html"]), "text/html; charset=utf-8"
		if key == "shoplocator" and method == "GET":
			merchant = q.get("merchant", "").strip().lower()
			keys = ("lat", "lon", "name", "type", "street", "zipcode", "city", "url", "email", "phone")
			return {"resellers": [{k: r[k] for k in keys} for r in shop.d["shops"] if r["merchant"].lower() == merchant]}
		raise ApiError(10009, "Onbekende aanvraag: %s %s" % (method, key), 404)

	def catalog(self, segs):
		shop = self.shop
		if segs == ["categories"]:
			return {"categories": shop.category_tree(0)}
		if segs[0] == "categories" and len(segs) == 3:
			cid = to_int(segs[1], -1)
			if cid not in shop.categories:
				raise ApiError(30000, "Deze categorie bestaat niet (meer).", 404)
			if segs[2] == "subcategories":
				return {"categories": shop.category_tree(cid)}
			if segs[2] == "products":
				items = shop.products_of(cid)
				start = max(0, to_int(self.query.get("start"), 0))
				limit = to_int(self.query.get("limit"), len(items))
				return {"category": {"categoryId": cid, "products": [shop.list_item(p) for p in items[start:start + max(0, limit)]]}}
		if segs[0] == "products" and len(segs) == 3 and segs[1] == "popular":
			limit = max(0, to_int(segs[2], 10))
			ranked = sorted(shop.d["products"], key=lambda p: (-(shop.sold[p["id"]] + p["popularity"]), p["id"]))
			return {"products": [{"productId": p["id"], "image": shop.image_of(p), "name": p["name"]} for p in ranked[:limit]]}
		if segs[0] == "products" and len(segs) == 2:
			p = shop.product(segs[1])
			if not p:
				return 404, json.dumps({"product": None, "error": {"code": 20001, "message": "Dit product bestaat niet (meer)."}})
			return {"product": shop.detail(p)}
		raise ApiError(10009, "Onbekende aanvraag: %s" % "/".join(segs), 404)

	def carts(self, method, segs, s):
		shop = self.shop
		if segs == ["carts"] and method == "GET":
			return shop.cart_json(s)
		if segs[1:2] == ["products"]:
			if len(segs) == 2 and method == "POST":
				shop.cart_add(s, self.form)
				return shop.cart_json(s)
			if len(segs) == 2 and method == "DELETE":
				s["cart"], s["coupon"] = [], None
				return shop.cart_json(s)
			if len(segs) == 3 and method in ("PUT", "DELETE"):
				line = next((l for l in s["cart"] if l["id"] == segs[2]), None)
				if line and method == "DELETE":
					s["cart"].remove(line)
				elif line:
					qty = to_int(self.form.get("quantity"), 0)
					if qty < 1:
						raise ApiError(10005, "Kies een geldig aantal.")
					line["qty"] = qty
				return shop.cart_json(s)
		raise ApiError(10009, "Onbekende aanvraag: %s %s" % (method, "/".join(segs)), 404)

	def customers(self, method, segs, s):
		shop, form = self.shop, self.form
		rest = segs[1:]
		if rest == [] and method == "POST":
			return self.register(s)
		if rest == ["login"] and method == "POST":
			c = shop.customer_by_email(form.get("email", ""))
			if not c or not check_password(form.get("password", ""), c["password"]):
				raise ApiError(10002, "Onjuist e-mailadres of wachtwoord.", 401)
			s["customer"], s["checkout"] = c["id"], {}
			return None
		if rest == ["logout"] and method == "GET":
			s.update(customer=None, cart=[], coupon=None, checkout={})
			return None
		if rest == ["password"] and method == "POST":
			c = shop.customer_by_email(form.get("email", ""))
			if not c:
				raise ApiError(10004, "Er is geen account met dit e-mailadres.", 404)
			temp = secrets.choice(string.ascii_uppercase) + "".join(secrets.choice("abcdefghkmnpqrstuvwxyz23456789") for _ in range(7))
			c["password"], c["mustChangePassword"] = hash_password(temp), True
			print("OUTBOX to %s: je tijdelijke wachtwoord is %s" % (c["email"], temp), flush=True)
			return None
		c = self.logged_in(s)
		if rest == [] and method == "GET":
			return {"customer": {k: c[k] for k in ("firstname", "lastname", "email", "telephone")}}
		if rest == [] and method == "PUT":
			person = shop.read_person(form, False)
			other = shop.customer_by_email(person["email"])
			if other and other is not c:
				raise ApiError(10003, "Er bestaat al een account met dit e-mailadres.", 409)
			c.update(person)
			return None
		if rest == ["password"] and method == "PUT":
			if len(form.get("password", "")) < 4:
				raise ApiError(10005, "Het wachtwoord moet minstens 4 tekens hebben.")
			c["password"], c["mustChangePassword"] = hash_password(form["password"]), False
			return None
		if rest[:1] == ["addresses"]:
			if len(rest) == 1 and method == "GET":
				return shop.address_list(c)
			if len(rest) == 1 and method == "POST":
				shop.add_address(c, shop.read_address(form), form.get("default", "").lower() == "true")
				return shop.address_list(c)
			if len(rest) == 2 and method == "PUT":
				a = shop.find_address(c, rest[1])
				a.update(shop.read_address(form))
				if form.get("default", "").lower() == "true":
					shop.set_default(c, a)
				return shop.address_list(c)
			if len(rest) == 2 and method == "DELETE":
				a = shop.find_address(c, rest[1])
				c["addresses"].remove(a)
				if a["default"] and c["addresses"]:
					shop.set_default(c, c["addresses"][0])
				return None
		raise ApiError(10009, "Onbekende aanvraag: %s %s" % (method, "/".join(segs)), 404)

	def register(self, s):
		shop, form = self.shop, self.form
		person = shop.read_person(form, True)
		if shop.customer_by_email(person["email"]):
			raise ApiError(10003, "Er bestaat al een account met dit e-mailadres.", 409)
		checkout = "shipping_firstname" in form
		if checkout:
			shop.check_cart(s)
			shipping = shop.read_address(form, "shipping_")
			payment = None if form.get("payment_address") == "sameasshipping" else shop.read_address(form, "payment_")
		else:
			shipping, payment = shop.read_address(form), None
		c = dict(person, id=safe_id(shop.customer_ids), password=hash_password(form["password"]), addresses=[])
		shop.customers[c["id"]] = c
		ship = shop.add_address(c, shipping, True)
		pay = shop.add_address(c, payment, False) if payment and payment != shipping else ship
		s["customer"], s["checkout"] = c["id"], {}
		if checkout:
			s["checkout"].update(shipping_address=ship, payment_address=pay)
		return None

	def checkout(self, method, key, s):
		shop, form = self.shop, self.form
		co = s["checkout"]
		if key == "checkout/addresses" and method == "POST":
			c = self.logged_in(s)
			shop.check_cart(s)
			picked = {}
			for kind in ("shipping", "payment"):
				if form.get(kind + "_address") == "existing":
					picked[kind] = shop.find_address(c, form.get(kind + "_address_id", ""))
				else:
					picked[kind] = shop.read_address(form, kind + "_")
			co.clear()
			co.update(shipping_address=picked["shipping"], payment_address=picked["payment"])
			return None
		if key == "guestcheckout/addresses" and method == "POST":
			if not shop.d["config"]["allowGuestCheckout"] and shop.package != "free":
				raise ApiError(10010, "Bestellen als gast is niet mogelijk. Log in of maak een account aan.", 403)
			guest = shop.read_person(form, False)
			shop.check_cart(s)
			shipping = shop.read_address(form, "shipping_")
			payment = shop.read_address(form, "payment_")
			co.clear()
			co.update(guest=guest, shipping_address=shipping, payment_address=payment)
			return None
		if key == "checkout/shippingpaymentmethods" and method == "GET":
			shop.require_checkout(s, need_methods=False)
			ships = [{"code": m["code"], "title": m["title"], "price": "%.2f" % m["price"], "formattedPrice": money(m["price"]),
					  "paymentMethods": None if m["paymentMethods"] is None else [shop.pm_json(p) for p in shop.payment_choices(m)]}
					 for m in shop.d["shippingMethods"]]
			return {"paymentshippingmethods": {"shippingMethods": ships,
											   "paymentMethods": [shop.pm_json(shop.payment[c]) for c in shop.d["defaultPaymentMethods"]]}}
		if key == "checkout/shippingpaymentmethods" and method == "POST":
			shop.require_checkout(s, need_methods=False)
			ship = shop.shipping.get(form.get("shipping_method", ""))
			if not ship or form.get("payment_method") not in [p["code"] for p in shop.payment_choices(ship)]:
				raise ApiError(80002, "Deze verzend- of betaalmethode kan niet gekozen worden.")
			co.update(shipping_method=ship["code"], payment_method=form["payment_method"])
			co.pop("pending_order", None)
			return None
		if key == "checkout/confirm" and method == "GET":
			return shop.overview(s)
		raise ApiError(10009, "Onbekende aanvraag: %s %s" % (method, key), 404)

	def pay(self, segs):
		"""checkout/pay: places a pay-later order at once, or serves the payment page for pay-now methods."""
		shop = self.shop
		token = self.query.get("access_token", "")
		s = shop.sessions.get(token)
		pay_code = s and s["checkout"].get("payment_method")
		pay_now = bool(pay_code and shop.payment[pay_code]["needsPaymentNow"])
		html_type = "text/html; charset=utf-8"
		if len(segs) == 3:  # checkout/pay/result?order=N&status=paid|cancelled
			order = shop.orders.get(to_int(self.query.get("order"), -1))
			if not s or not order or order["status"] != "pending" or s["checkout"].get("pending_order") != order["id"]:
				return 200, redirect_page("http://failure/", "Deze betaling is niet (meer) geldig."), html_type
			if self.query.get("status") == "paid":
				shop.place(s, order, "paid")
				return 200, redirect_page("http://success/?order=%d" % order["id"], "Betaling gelukt, bestelling %d is geplaatst." % order["id"]), html_type
			order["status"] = "cancelled"
			s["checkout"].pop("pending_order", None)
			return 200, redirect_page("http://failure/", "Betaling geannuleerd."), html_type
		if not s:  # the pay page gets the literal token; the text also makes NetworkUtil renew it
			return 401, redirect_page("http://failure/", "Ongeldige access token (90007)."), html_type
		if not pay_now:
			order = shop.make_order(s, "pending")
			shop.place(s, order, "awaiting payment")
			return None
		try:
			order = shop.make_order(s, "pending")
		except ApiError as e:
			return 200, redirect_page("http://failure/", e.message), html_type
		link = "/checkout/pay/result?access_token=%s&order=%d&status=" % (quote(token), order["id"])
		lines = "".join("<tr><td>%d x %s</td><td>%s</td></tr>" % (l["qty"], html.escape(shop.products[l["productId"]]["name"]),
																   money(l["unitPrice"] * l["qty"])) for l in order["lines"])
		body = ('<h2>%s</h2><p>Bestelling %d</p><table>%s</table><p><b>Te betalen: %s</b></p>'
				'<p><a id="pay" href="%spaid" style="display:block;padding:12px;background:#2a7a2a;color:white;text-align:center">Betalen</a></p>'
				'<p><a id="cancel" href="%scancelled" style="display:block;padding:12px;background:#aa2222;color:white;text-align:center">Annuleren</a></p>'
				% (html.escape(shop.payment[pay_code]["title"]), order["id"], lines, order["totals"][-1]["text"], link, link))
		return 200, page("Betalen", body), html_type

	def addresslookup(self):
		postcode = self.query.get("postcode", "").replace(" ", "").upper()
		entry = self.shop.postcodes.get(postcode)
		if not entry:
			raise ApiError(60002, "Postcode %s is niet gevonden." % postcode, 404)
		number = to_int(re.match(r"\s*(\d*)", self.query.get("houseno", "")).group(1) or None, None)
		if number is not None and not entry["from"] <= number <= entry["to"]:
			raise ApiError(60003, "Huisnummer %d bestaat niet bij postcode %s." % (number, postcode), 404)
		return {"results": [{"street": entry["street"], "city": entry["city"]}]}


def main():
	parser = argparse.ArgumentParser(description="Stand-in for the shop's REST server.")
	parser.add_argument("--business", action="store_true", help="serve package 'business' instead of 'free'")
	parser.add_argument("--port", type=int, default=8180)
	args = parser.parse_args()
	Handler.shop = Shop(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"),
						"business" if args.business else "free")
	server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
	server.daemon_threads = True
	print("shop stub listening on http://127.0.0.1:%d/ (package %s)" % (args.port, Handler.shop.package), flush=True)
	try:
		server.serve_forever()
	except KeyboardInterrupt:
		pass


if __name__ == "__main__":
	main()

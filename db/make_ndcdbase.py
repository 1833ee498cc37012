#!/usr/bin/env python3
"""Writes src/main/assets/NDCdbase.jpg: the sample drug database that MakeDBService unpacks
(a gzipped SQLite file). Run from the project root: python3 db/make_ndcdbase.py"""
import gzip, os, sqlite3, tempfile

COLUMNS = ("_id INTEGER PRIMARY KEY, ndc TEXT, brand TEXT, strength TEXT, labeler TEXT, "
           "SPLIMPRINT TEXT, generic TEXT, dosage_form TEXT, color TEXT, shape TEXT, scored TEXT, "
           "size TEXT, drug_class TEXT, inactive TEXT, footer TEXT")
ROWS = [
    (1, "0093-7146", "Simvastatin", "20 mg", "Teva Pharmaceuticals USA, Inc.", "93;7146",
     "simvastatin", "TABLET, FILM COATED", "PINK", "ROUND", "1", "8",
     "HMG-CoA Reductase Inhibitor [EPC]",
     "ascorbic acid; butylated hydroxyanisole; citric acid monohydrate; hypromellose; iron oxide "
     "red; lactose monohydrate; magnesium stearate; microcrystalline cellulose; pregelatinized "
     "starch; talc; titanium dioxide; triacetin", "Rx only"),
    (2, "16714-0234", "Lipofen", "150 mg", "Kowa Pharmaceuticals America, Inc.", "LIPOFEN;150",
     "fenofibrate", "CAPSULE", "WHITE;YELLOW", "CAPSULE", "1", "19",
     "Peroxisome Proliferator Receptor alpha Agonist [EPC]",
     "gelatin; hypromellose; sodium lauryl sulfate; titanium dioxide; iron oxide yellow",
     "Rx only"),
    (3, "50111-434", "Lisinopril", "10 mg", "Pliva Hrvatska d.o.o.", "PLIVA;434", "lisinopril",
     "TABLET", "PINK", "ROUND", "2", "8", "Angiotensin Converting Enzyme Inhibitor [EPC]",
     "calcium phosphate; magnesium stearate; mannitol; starch; iron oxide red", "Rx only"),
    (4, "0071-0155", "Lipitor", "10 mg", "Parke-Davis Div of Pfizer Inc", "PD;155",
     "atorvastatin calcium", "TABLET, FILM COATED", "WHITE", "OVAL", "1", "10",
     "HMG-CoA Reductase Inhibitor [EPC]",
     "calcium carbonate; candelilla wax; croscarmellose sodium; hypromellose; lactose "
     "monohydrate; magnesium stearate; microcrystalline cellulose; titanium dioxide", "Rx only"),
    (5, "65862-0070", "Amoxicillin", "250 mg/5 mL", "Aurobindo Pharma Limited", None,
     "amoxicillin", "POWDER, FOR SUSPENSION", None, None, None, None, None, None, "Rx only"),
]

fd, path = tempfile.mkstemp()
os.close(fd)
db = sqlite3.connect(path)
db.execute("CREATE TABLE master_ndc (%s)" % COLUMNS)
db.executemany("INSERT INTO master_ndc VALUES (%s)" % ",".join("?" * 15), ROWS)
db.commit()
db.close()
with open(path, "rb") as src, gzip.open("src/main/assets/NDCdbase.jpg", "wb") as out:
    out.write(src.read())
os.remove(path)

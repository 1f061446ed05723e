#!/usr/bin/env python3
"""Writes plain placeholder art: one solid shape per PNG (a filled rounded box or a circle).

usage: placeholder_png.py FILE COLOR [circle] [SIZE]   e.g. res/drawable/ic_launcher.png 3f8fd0 circle 48
"""
import struct, sys, zlib

path, color = sys.argv[1], sys.argv[2]
circle = 'circle' in sys.argv[3:]
size = int(([a for a in sys.argv[3:] if a.isdigit()] or ['32'])[0])
r, g, b = (int(color[i:i + 2], 16) for i in (0, 2, 4))
rows = []
for y in range(size):
    row = b'\0'
    for x in range(size):
        dx, dy = x - size / 2 + .5, y - size / 2 + .5
        inside = dx * dx + dy * dy <= (size / 2) ** 2 if circle else True
        row += bytes((r, g, b, 255 if inside else 0))
    rows.append(row)
def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
png = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0))
png += chunk(b'IDAT', zlib.compress(b''.join(rows))) + chunk(b'IEND', b'')
open(path, 'wb').write(png)

#!/usr/bin/env python3
"""Writes plain placeholder art: one solid shape per PNG (a filled rounded box or a circle).

usage: placeholder_png.py FILE COLOR [circle] [SIZE|WxH] [word=TEXT TEXTCOLOR]
       e.g. res/drawable/ic_launcher.png ffb300 circle 48;  res/drawable/title_back.png ffffff 48x28 word=返回 3f8fd0
A button that has no word of its own gets one on its shape, in the machine's WenQuanYi font
(Debian's /usr/bin/python3 with python3-pil, and fonts-wqy-microhei).
"""
import struct, sys, zlib

path, color = sys.argv[1], sys.argv[2]
circle = 'circle' in sys.argv[3:]
size = ([a for a in sys.argv[3:] if a.isdigit() or 'x' in a and a.replace('x', '').isdigit()] or ['32'])[0]
width, height = (int(v) for v in (size.split('x') if 'x' in size else (size, size)))
r, g, b = (int(color[i:i + 2], 16) for i in (0, 2, 4))
words = [a for a in sys.argv[3:] if a.startswith('word=')]
if words:
    from PIL import Image, ImageDraw, ImageFont
    word, ink = words[0][5:], sys.argv[sys.argv.index(words[0]) + 1]
    image = Image.new('RGBA', (width, height), (0, 0, 0, 0))
    draw = ImageDraw.Draw(image)
    box = (0, 0, width - 1, height - 1)
    draw.ellipse(box, fill=(r, g, b, 255)) if circle else draw.rounded_rectangle(box, height // 5, fill=(r, g, b, 255))
    font = ImageFont.truetype('/usr/share/fonts/truetype/wqy/wqy-microhei.ttc', min(height * 11 // 20, width * 2 // (3 * len(word))))
    draw.text((width / 2, height / 2), word, font=font, fill='#' + ink, anchor='mm')
    image.save(path)
    sys.exit()
rows = []
for y in range(height):
    row = b'\0'
    for x in range(width):
        dx, dy = (x - width / 2 + .5) / (width / 2), (y - height / 2 + .5) / (height / 2)
        inside = dx * dx + dy * dy <= 1 if circle else True
        row += bytes((r, g, b, 255 if inside else 0))
    rows.append(row)
def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
png = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 6, 0, 0, 0))
png += chunk(b'IDAT', zlib.compress(b''.join(rows))) + chunk(b'IEND', b'')
open(path, 'wb').write(png)

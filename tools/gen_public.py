#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from R.java.

R.java is the R the code compiles against; aapt must give each resource that res/ defines the same
id. public.xml pins every defined resource to its R.java value; ids.xml declares the view ids that
the layouts use, so that they can be pinned too. Run from the project root after adding resources.
"""
import glob, os, re

RES = 'src/main/res'
r_java = open('src/main/java/com/renvetix/R.java', encoding='utf-8').read()
ids = {}
for cls, body in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', r_java, re.S):
    for name, value in re.findall(r'public static final int (\w+) = (\d+);', body):
        if cls != 'styleable':
            ids[(cls, name)] = int(value)

defined = set()
used_ids = set()
for path in glob.glob(RES + '/*/*'):
    folder = os.path.basename(os.path.dirname(path)).split('-')[0]
    name = os.path.basename(path)
    text = open(path, encoding='utf-8', errors='replace').read() if path.endswith('.xml') else ''
    used_ids.update(re.findall(r'@\+?id/(\w+)', text))
    if folder == 'values':
        if name in ('public.xml', 'ids.xml'):
            continue
        for tag, rname in re.findall(r'<(string-array|integer-array|array|string|color|dimen|style|integer|bool|attr|drawable|item type="\w+")\s+name="([\w.]+)"', text):
            kind = {'string-array': 'array', 'integer-array': 'array', 'bool': 'bool'}.get(tag, tag)
            kind = re.sub(r'item type="(\w+)"', r'\1', kind)
            defined.add((kind, rname.replace('.', '_'), rname))
        for attr in re.findall(r'<attr\s+name="(\w+)"', text):
            defined.add(('attr', attr, attr))
    else:
        base = name.split('.')[0]
        defined.add((folder, base, base))

ids_used = sorted(n for n in used_ids if ('id', n) in ids)
with open(RES + '/values/ids.xml', 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in ids_used:
        f.write('    <item type="id" name="%s"/>\n' % n)
    f.write('</resources>\n')
entries = {(k, n, raw) for (k, n, raw) in defined if (k, n) in ids}
entries |= {('id', n, n) for n in ids_used}
with open(RES + '/values/public.xml', 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for k, n, raw in sorted(entries, key=lambda e: ids[(e[0], e[1])]):
        f.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (k, raw, ids[(k, n)]))
    f.write('</resources>\n')
missing = sorted('%s/%s' % (k, n) for (k, n, raw) in defined if (k, n) not in ids and k != 'attr')
if missing:
    print('not in R.java (left unpinned):', ' '.join(missing))
print(len(entries), 'resources pinned')

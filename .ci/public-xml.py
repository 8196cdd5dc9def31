#!/usr/bin/env python3
# Writes src/main/res/values/public.xml: pins each resource that src/main/res defines
# to the id that the committed com/dradelio/ist/R.java gives it. Run after adding resources.
import os, re, glob
root = os.path.join(os.path.dirname(__file__), '..')
ids, cur = {}, None
for line in open(os.path.join(root, 'src/main/java/com/dradelio/ist/R.java')):
    m = re.search(r'class (\w+) \{', line)
    if m: cur = m.group(1)
    m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
    if m and cur != 'styleable': ids[(cur, m.group(1))] = int(m.group(2), 0)
res = os.path.join(root, 'src/main/res')
found = set()
for d in os.listdir(res):
    kind = d.split('-')[0]
    for f in os.listdir(os.path.join(res, d)):
        if kind == 'values':
            if f == 'public.xml': continue
            text = open(os.path.join(res, d, f)).read()
            for t, n in re.findall(r'<(string|color|bool|integer|dimen|style|item|string-array|array|integer-array|attr|declare-styleable)\s+[^>]*?name="([^"]+)"', text):
                if t == 'item':
                    t2 = re.search(r'<item\s+[^>]*?type="(\w+)"[^>]*?name="%s"|<item\s+[^>]*?name="%s"[^>]*?type="(\w+)"' % (n, n), text)
                    if not t2: continue
                    t = t2.group(1) or t2.group(2)
                t = {'string-array': 'array', 'integer-array': 'array'}.get(t, t)
                found.add((t, n))
            for n in re.findall(r'@\+id/(\w+)', text): found.add(('id', n))
        else:
            found.add((kind, f.split('.')[0]))
            if f.endswith('.xml'):
                for n in re.findall(r'@\+id/(\w+)', open(os.path.join(res, d, f)).read()): found.add(('id', n))
out = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for t, n in sorted(found):
    if (t, n.replace('.', '_')) in ids:
        out.append('    <public type="%s" name="%s" id="0x%08x"/>' % (t, n, ids[(t, n.replace('.', '_'))]))
out.append('</resources>')
open(os.path.join(res, 'values/public.xml'), 'w').write('\n'.join(out) + '\n')

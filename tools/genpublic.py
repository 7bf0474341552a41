#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (each resource res/ defines, pinned to R.java's id)
and adds every @+id/ the layouts make to values/ids.xml. Run from the project's root."""
import glob, os, re

RES = "src/main/res"
R = open("src/main/java/com/gd123/healthtracker/R.java").read()
ids = {}
for m in re.finditer(r"static final class (\w+) \{(.*?)\n    \}", R, re.S):
    for n, v in re.findall(r"int (\w+) = (\d+);", m.group(2)):
        ids[(m.group(1), n)] = int(v)

defined = set()
for path in glob.glob(RES + "/*/*"):
    folder = os.path.basename(os.path.dirname(path)).split("-")[0]
    name = os.path.basename(path).split(".")[0]
    if folder == "values":
        if name == "public":
            continue
        text = open(path).read()
        for tag, n in re.findall(r'<(string|color|dimen|style|string-array|array|integer-array|attr)\s+name="([^"]+)"', text):
            t = {"string-array": "array", "integer-array": "array"}.get(tag, tag)
            defined.add((t, n.replace(".", "_")))
        for t, n in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
            defined.add((t, n))
    else:
        defined.add((folder, name))
layout_ids = set()
for path in glob.glob(RES + "/layout*/*.xml") + glob.glob(RES + "/menu/*.xml"):
    layout_ids |= set(re.findall(r'@\+id/(\w+)', open(path).read()))
missing = sorted(n for n in layout_ids if ("id", n) not in defined)
idsfile = RES + "/values/ids.xml"
known = set(re.findall(r'name="(\w+)"', open(idsfile).read())) if os.path.exists(idsfile) else set()
allids = sorted(known | set(missing))
with open(idsfile, "w") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    f.writelines('    <item type="id" name="%s"/>\n' % n for n in allids)
    f.write("</resources>\n")
defined |= {("id", n) for n in allids}
out = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for t, n in sorted(defined):
    if (t, n) in ids:
        out.append('    <public type="%s" name="%s" id="0x%08x"/>' % (t, n, ids[(t, n)]))
    else:
        print("not in R.java:", t, n)
out.append("</resources>")
open(RES + "/values/public.xml", "w").write("\n".join(out) + "\n")

#!/usr/bin/env python3
"""Design-time helper (not run by the build).

Maven cannot follow Android library POMs: they name AAR dependencies without <type>aar</type>,
so Maven looks for a .jar that does not exist. The pom therefore lists the whole dependency
closure explicitly, each entry with a wildcard exclusion. This script computes that closure the
way Gradle would (newest version of each module wins), fetching missing POMs with Maven, and
prints <dependency> elements to paste into pom.xml.

usage: tools/aar-closure.py [--skip=group:artifact ...] group:artifact:version ...
"""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET

M2 = os.path.expanduser('~/.m2/repository')
NS = '{http://maven.apache.org/POM/4.0.0}'


def pom_path(g, a, v):
    return os.path.join(M2, g.replace('.', '/'), a, v, f'{a}-{v}.pom')


def fetch(gavs):
    """Download the POMs not yet in the local repository (one Maven run per call)."""
    gavs = [x for x in gavs if not os.path.exists(pom_path(*x))]
    if not gavs:
        return
    deps = ''.join(
        f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
        '<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
        '</exclusion></exclusions></dependency>' for g, a, v in gavs)
    with tempfile.TemporaryDirectory() as d:
        with open(os.path.join(d, 'pom.xml'), 'w') as f:
            f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                    '<groupId>tmp</groupId><artifactId>tmp</artifactId><version>1</version>'
                    f'<dependencies>{deps}</dependencies></project>')
        subprocess.run(['mvn', '-q', '-B', '-f', os.path.join(d, 'pom.xml'), 'dependency:resolve'],
                       stdout=subprocess.DEVNULL)
    missing = [':'.join(x) for x in gavs if not os.path.exists(pom_path(*x))]
    if missing:
        sys.exit('not in the repository: ' + ' '.join(missing))


def text(e, name):
    x = e.find(NS + name)
    return x.text.strip() if x is not None and x.text else None


def parse(g, a, v):
    root = ET.parse(pom_path(g, a, v)).getroot()
    deps = []
    for d in root.findall(f'{NS}dependencies/{NS}dependency'):
        if (text(d, 'scope') or 'compile') not in ('compile', 'runtime') or text(d, 'optional') == 'true':
            continue
        ver = text(d, 'version')
        if ver is None:                  # managed by a parent POM: list that module by hand
            print(f'# {g}:{a}:{v}: no version for {text(d, "groupId")}:{text(d, "artifactId")}', file=sys.stderr)
            continue
        if ver.startswith('['):          # Gradle's strict "[1.0]" form
            ver = ver.strip('[]').split(',')[0]
        deps.append((text(d, 'groupId'), text(d, 'artifactId'), ver))
    return text(root, 'packaging') or 'jar', deps


def vkey(v):
    key = []
    for p in re.split(r'[.\-]', v):
        m = re.match(r'(\d+)(.*)', p)
        if m:
            key.append((int(m.group(1)), 0 if not m.group(2) else -1, m.group(2)))
        else:
            key.append((-1, {'alpha': -4, 'beta': -3, 'rc': -2}.get(re.sub(r'\d', '', p).lower(), -1), p))
    return key


def closure(roots, skip):
    sel = {}
    for r in roots:
        g, a, v = r.split(':')
        sel[(g, a)] = v
    root_keys = list(sel)
    while True:                          # repeat until no version gets raised
        seen, info, changed, frontier = set(), {}, False, root_keys
        while frontier:
            fetch([(g, a, sel[(g, a)]) for g, a in frontier])
            nxt = []
            for g, a in frontier:
                if (g, a) in seen:
                    continue
                seen.add((g, a))
                fetch([(g, a, sel[(g, a)])])    # its version may have been raised in this round
                info[(g, a)], deps = parse(g, a, sel[(g, a)])
                for dg, da, dv in deps:
                    if f'{dg}:{da}' in skip or f'{dg}:*' in skip:
                        continue
                    cur = sel.get((dg, da))
                    if cur is None or vkey(dv) > vkey(cur):
                        changed |= cur is not None
                        sel[(dg, da)] = dv
                    nxt.append((dg, da))
            frontier = [x for x in dict.fromkeys(nxt) if x not in seen]
        if not changed:
            return [(g, a, sel[(g, a)], info[(g, a)]) for g, a in sorted(info)]


if __name__ == '__main__':
    args = sys.argv[1:]
    skip = {x.split('=', 1)[1] for x in args if x.startswith('--skip=')}
    for g, a, v, packaging in closure([x for x in args if not x.startswith('--')], skip):
        t = '<type>aar</type>' if packaging == 'aar' else ''
        print(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}'
              '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')

#!/usr/bin/env python3
"""Recomputes out-of-build.txt: which files of 001_com and 002_pulldown compile now.

usage: python3 tools/recompute-out-of-build.py [scratch dir]   (after `mvn install` has installed android-deps once)

In a scratch copy of the sources it compiles every file at once, keeps out each file with an error, and compiles again
until nothing fails (a file that needed a file now out fails in its turn). Entries of the current list whose reason is a
decision (anything but 'needs …' or 'depends on …') stay out. Each line gives the names the file failed on in the first,
whole compile. Kotlin stops before javac, so Java files are checked in the later rounds. Between rounds, a file that
imports a name of this tree that only files now out declare is kept out at once (it could only fail next round).
"""
import collections, os, re, shutil, subprocess, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
scratch = sys.argv[1] if len(sys.argv) > 1 else '/tmp/wehear-out-of-build'
ROOTS = ['001_com/src/main/java', '002_pulldown/src/main/java']
HEADER = ["# Files and folders kept out of the build (tools/gather-sources.py reads this), each with why:",
          "# 'needs X' = uses names that no file in the build defines yet;",
          "# 'depends on files still out' = compiles once those come in. The list only shrinks.",
          "# tools/recompute-out-of-build.py rewrites it."]


def sources(rel):
    base = os.path.join(root, rel)
    if os.path.isfile(base):
        return [rel]
    return sorted(os.path.relpath(os.path.join(d, f), root) for d, _, fs in os.walk(base)
                  for f in fs if f.endswith(('.kt', '.java')))


decided = {}
for line in open(os.path.join(root, 'out-of-build.txt'), encoding='utf-8'):
    path, _, why = line.partition('#')
    path, why = path.strip(), why.strip()
    if path and not why.startswith(('needs', 'depends on')):
        decided[path] = why

# (the unpacked libraries too: a changed library version must not leave its old copy beside the new one)
for d in ['001_com/src', '002_pulldown', 'stubs', 'tools', '001_com/target/aars', '001_com/target/aar-res']:
    shutil.rmtree(os.path.join(scratch, d), ignore_errors=True)
    if os.path.isdir(os.path.join(root, d)):
        shutil.copytree(os.path.join(root, d), os.path.join(scratch, d))
for f in ['pom.xml', '001_com/pom.xml']:
    os.makedirs(os.path.dirname(os.path.join(scratch, f)) or scratch, exist_ok=True)
    shutil.copy(os.path.join(root, f), os.path.join(scratch, f))
shutil.copytree(os.path.join(root, '.mvn'), os.path.join(scratch, '.mvn'), dirs_exist_ok=True)

excluded = {f for p in decided for f in sources(p)}

# which files declare each top-level name (package.Name), for the import rule between rounds
DECL = re.compile(r'^(?:@[\w.]+(?:\([^)]*\))?\s+)*(?:(?:public|internal|protected|abstract|open|final|sealed|data|inline|'
                  r'value|enum|annotation|suspend|const|lateinit|operator|infix|external|static)\s+)*(?:class|interface|object|'
                  r'typealias|fun|val|var|@interface|enum)\s+(?:<[^>]*>\s*)?(?:[\w.<>?, *]+\.)?`?(\w+)`?', re.M)
IMPORT = re.compile(r'^\s*import\s+(?:static\s+)?([\w.]+?)(\.\*)?\s*(?:as\s+\w+)?\s*;?\s*$', re.M)
libraries = os.path.join(root, 'android-deps/target/classes')
declared, imports = collections.defaultdict(set), {}
for r in ROOTS + ['stubs']:
    for rel in sources(r):
        text = open(os.path.join(root, rel), encoding='utf-8', errors='replace').read()
        m = re.search(r'^\s*package\s+([\w.]+)', text, re.M)
        pkg = m.group(1) + '.' if m else ''
        names = set(DECL.findall(text)) | {os.path.basename(rel).rsplit('.', 1)[0]}
        for n in names:
            declared[pkg + n].add(rel)
        imports[rel] = [q for q, star in IMPORT.findall(text) if not star]


def import_failures(out):
    failing = set()
    if not os.path.isdir(libraries):  # (the libraries' classes tell their packages apart from the tree's)
        return failing
    for rel, qs in imports.items():
        if rel in out or not rel.startswith(tuple(ROOTS)):
            continue
        for q in qs:
            parts = q.split('.')
            for i in range(len(parts), 1, -1):
                fqn = '.'.join(parts[:i])
                if fqn in declared:
                    pkg_dir = os.path.join(libraries, *parts[:i - 1])
                    if declared[fqn] <= out and not os.path.isdir(pkg_dir):
                        failing.add(rel)
                    break
    return failing
needs = collections.defaultdict(collections.Counter)
first = True
while True:
    with open(os.path.join(scratch, 'out-of-build.txt'), 'w') as out:
        out.write(''.join(p + '\n' for p in sorted(excluded)))
    shutil.rmtree(os.path.join(scratch, '001_com/target/classes'), ignore_errors=True)
    log = subprocess.run(['mvn', '-o', '-B', 'compile'], cwd=os.path.join(scratch, '001_com'),
                         capture_output=True, text=True, errors='replace').stdout
    bad = set()
    for line in log.splitlines():
        m = re.search(r'target/src/([^:\s]+\.(?:kt|java))(?::(\d+):\d+ (.*)|:\[\d+,\d+\] (.*))?', line)
        if not m or 'ERROR' not in line:
            continue
        link = os.path.join(scratch, '001_com/target/src', m.group(1))
        rel = os.path.relpath(os.path.realpath(link), scratch) if os.path.lexists(link) else None
        if not rel or not rel.startswith(tuple(ROOTS)):
            continue
        bad.add(rel)
        if first:
            n = re.search(r"Unresolved reference '([^']+)'", m.group(3) or '')
            needs[rel][n.group(1) if n else '(other errors)'] += 1
    first = False
    print(f'recompute-out-of-build: {len(bad)} more files out', flush=True)
    if not bad:
        if 'BUILD SUCCESS' not in log:
            sys.exit('recompute-out-of-build: the build fails outside the sources:\n' + log[-3000:])
        break
    excluded |= bad
    while True:
        more = import_failures(excluded)
        if not more:
            break
        excluded |= more


def reason(rel, files):
    if rel in decided:
        return decided[rel]
    c = collections.Counter()
    for f in files:
        for k, _ in needs[f].most_common(3):
            c[k] += 1
    return 'needs ' + ', '.join(k for k, _ in c.most_common(5)) if c else 'depends on files still out'


lines = []


def walk(rel):
    files = sources(rel)
    out = [f for f in files if f in excluded]
    if not out:
        return
    # (a folder line stands for all its files, unless one of them is out by a decision of its own)
    if len(out) == len(files) and (rel in decided or not any(f in decided for f in files)):
        lines.append(f'{rel}  # {reason(rel, files)}')
        return
    for e in sorted(os.listdir(os.path.join(root, rel))):
        walk(os.path.join(rel, e))


for r in ROOTS:
    walk(r)
with open(os.path.join(root, 'out-of-build.txt'), 'w', encoding='utf-8') as out:
    out.write('\n'.join(HEADER + lines) + '\n')
print(f'recompute-out-of-build: {len(excluded)} files out, {len(lines)} lines written')

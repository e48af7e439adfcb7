#!/usr/bin/env python3
"""Gathers the sources that are in the build into one tree (symbolic links), for kotlinc and javac.

usage: gather-sources.py <out dir>
Reads 001_com/src/main/java, 002_pulldown/src/main/java and stubs/ (paths relative to the project root),
less every file or folder that out-of-build.txt names (one path a line; '#' starts a comment).
"""
import os, shutil, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
ROOTS = ['001_com/src/main/java', '002_pulldown/src/main/java', 'stubs']
out = sys.argv[1]

excluded = set()
for line in open(os.path.join(root, 'out-of-build.txt'), encoding='utf-8'):
    line = line.split('#', 1)[0].strip()
    if line:
        excluded.add(line.rstrip('/'))

def kept_out(rel):
    parts = rel.split('/')
    return any('/'.join(parts[:i]) in excluded for i in range(1, len(parts) + 1))

shutil.rmtree(out, ignore_errors=True)
n = 0
for src in ROOTS:
    base = os.path.join(root, src)
    if not os.path.isdir(base):
        continue
    for d, dirs, files in os.walk(base):
        dirs[:] = [x for x in dirs if not kept_out(os.path.relpath(os.path.join(d, x), root))]
        for f in files:
            if not f.endswith(('.kt', '.java')):
                continue
            full = os.path.join(d, f)
            if kept_out(os.path.relpath(full, root)):
                continue
            dest = os.path.join(out, os.path.relpath(full, base))
            if os.path.lexists(dest):
                sys.exit(f'gather-sources: {os.path.relpath(full, root)} clashes with another root')
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            os.symlink(full, dest)
            n += 1
print(f'gather-sources: {n} files in the build')

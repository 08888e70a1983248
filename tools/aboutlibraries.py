#!/usr/bin/env python3
"""Writes src/main/res/raw/aboutlibraries.json, the library list that the licences screen
(aboutlibraries' LibsActivity) reads, from the app's dependencies in pom.xml (test and provided
ones left out): each library's name, version and licences as its POM (or its parent POM) declares
them. Run it again when pom.xml changes; its output is committed.
    python3 tools/aboutlibraries.py
"""
import json
import os
import re
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
REPO = os.environ.get("M2_REPO", os.path.expanduser("~/.m2/repository"))
NS = "{http://maven.apache.org/POM/4.0.0}"


def pom(group, artifact, version):
    path = os.path.join(REPO, *group.split("."), artifact, version, "%s-%s.pom" % (artifact, version))
    if not os.path.isfile(path):
        return None
    text = re.sub(r'\sxmlns="[^"]+"', "", open(path, encoding="utf-8", errors="replace").read(), count=1)
    return ET.fromstring(text)


def text(node, tag):
    found = node.find(tag)
    return found.text.strip() if found is not None and found.text else None


def describe(group, artifact, version):
    """name, website and licences ([(name, url)]) of the POM, the licences taken from the nearest parent that has them."""
    node = pom(group, artifact, version)
    name = website = None
    licences = []
    while node is not None:
        name = name or text(node, "name")
        website = website or text(node, "url")
        licences = [(text(l, "name") or text(l, "url"), text(l, "url")) for l in node.findall("licenses/license")]
        parent = node.find("parent")
        if licences or parent is None:
            break
        node = pom(text(parent, "groupId"), text(parent, "artifactId"), text(parent, "version"))
    return name or artifact, website, licences


def main():
    project = ET.parse(os.path.join(ROOT, "pom.xml")).getroot()
    libraries, licences = [], {}
    for dep in project.findall(NS + "dependencies/" + NS + "dependency"):
        group, artifact, version, scope = (text(dep, NS + t) for t in ("groupId", "artifactId", "version", "scope"))
        if scope in ("test", "provided"):
            continue
        name, website, declared = describe(group, artifact, version)
        for licence, url in declared:
            licences[licence] = {"name": licence, "url": url or ""}
        libraries.append({"uniqueId": "%s:%s" % (group, artifact), "artifactVersion": version, "name": name,
                          "website": website or "", "licenses": sorted({l for l, _ in declared})})
    out = os.path.join(ROOT, "src/main/res/raw/aboutlibraries.json")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w", encoding="utf-8") as f:
        # one library or licence a line
        f.write('{"libraries": [\n%s\n],\n"licenses": {\n%s\n}}\n' % (
            ",\n".join(json.dumps(l) for l in sorted(libraries, key=lambda l: l["uniqueId"])),
            ",\n".join("%s: %s" % (json.dumps(k), json.dumps(v)) for k, v in licences.items())))
    print("%s: %d libraries, %d licences" % (out, len(libraries), len(licences)))


if __name__ == "__main__":
    main()

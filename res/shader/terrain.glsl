#type vertex
#version 330 core

in vec2 pos;

uniform mat4 mvp;

out vec2 uv;

void main()
{
	// The unit square -0.5..0.5 becomes 0..1 across the cell
	uv = pos + 0.5;
	gl_Position = mvp * vec4(pos, 0.0, 1.0);
}

#type fragment
#version 330 core

in vec2 uv;

uniform vec3 base_color;
uniform vec4 clear_color;
uniform vec2 road;         // x: road for vertical moves, y: road for horizontal moves
uniform sampler2D tex_resource;
uniform vec2 res_off;
uniform sampler2D tex_access;
uniform vec2 access_off;
uniform vec2 building;     // x: 1 black / 0 white, y: level
uniform float has_transit;
uniform float has_scout;
uniform float visibility;

out vec4 out_color;

// 1 inside the square of half size h centred on c, else 0
float square(vec2 p, vec2 c, float h)
{
	vec2 d = abs(p - c);
	return (d.x < h && d.y < h) ? 1.0 : 0.0;
}

void main()
{
	vec3 color = base_color;

	// Roads: darker bands through the centre, wider with each level above 1
	float road_v = road.x > 1.0 && abs(uv.x - 0.5) < min(0.05 * (road.x - 1.0), 0.45) ? 1.0 : 0.0;
	float road_h = road.y > 1.0 && abs(uv.y - 0.5) < min(0.05 * (road.y - 1.0), 0.45) ? 1.0 : 0.0;
	color *= 1.0 - 0.4 * max(road_v, road_h);

	// Building: a square at the centre sized by its level, black or white, with a grey rim
	if(building.y > 0.0)
	{
		float h = min(0.08 + 0.06 * building.y, 0.42);
		if(square(uv, vec2(0.5), h) > 0.0)
			color = square(uv, vec2(0.5), h - 0.02) > 0.0 ? vec3(1.0 - building.x) : vec3(0.5);
	}

	// Transit: a small dark square in the bottom left corner
	if(has_transit > 0.5 && square(uv, vec2(0.12), 0.05) > 0.0)
		color = vec3(0.15);

	// Scout: a small light dot in the top right corner
	if(has_scout > 0.5 && length(uv - vec2(0.88)) < 0.06)
		color = vec3(0.95, 0.9, 0.3);

	// The two 3 by 3 sheets' tiles on top, blended by their alpha
	vec4 res_tile = texture(tex_resource, res_off + uv / 3.0);
	color = mix(color, res_tile.rgb, res_tile.a);
	vec4 access_tile = texture(tex_access, access_off + uv / 3.0);
	color = mix(color, access_tile.rgb, access_tile.a);

	color *= visibility;

	// A fragment of exactly the clear color is culled (the background shows it anyway)
	if(all(lessThan(abs(color - clear_color.rgb), vec3(0.001))))
		discard;

	out_color = vec4(color, 1.0);
}

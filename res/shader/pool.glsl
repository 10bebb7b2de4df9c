#type vertex
#version 330 core

in vec2 pos;

uniform mat4 transform;

out vec2 uv;

void main()
{
	uv = pos + 0.5;
	// Already in device coordinates
	gl_Position = transform * vec4(pos, 0.0, 1.0);
}

#type fragment
#version 330 core

in vec2 uv;

uniform sampler2D sampler;
uniform int atlas_dim;
uniform vec2 atlas_off;
uniform vec4 res;          // x current, y after the cost, z after one unit, w unaffordable marker
uniform float flash_phase;
uniform float flash_off;

out vec4 out_color;

void main()
{
	vec4 tile = texture(sampler, atlas_off + uv / float(atlas_dim));

	// Filled up to the current fraction, dark above it
	vec3 color = uv.y < res.x ? tile.rgb : tile.rgb * 0.35;

	// The part the cost would take flashes
	if(uv.y >= res.y && uv.y < res.x)
		color = mix(tile.rgb * 0.35, vec3(1.0), flash_phase + flash_off);

	// A thin line at the level left after one unit
	if(res.z < 1.0 && abs(uv.y - res.z) < 0.015)
		color = vec3(0.1);

	// Red tint when the cost is out of reach
	color = mix(color, vec3(0.9, 0.1, 0.1), 0.5 * res.w);

	out_color = vec4(color, tile.a);
}
